/*
 * Builds the help screen from its layout: ten expandable cards, each paired with an arrow icon and
 * a content view, plus a back button and two underlined links. One click handler serves all
 * thirteen clickable views and maps the clicked id to a listener callback. For a card it passes
 * that card's icon, content and card views together, so the listener can flip the state kept in
 * the icon's tag. Apart from that tag, the view keeps no expanded state of its own.
 */
package com.brirarex.caloola.presentation.screens.help;

import brirarex.fox.caloola.R;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.brirarex.caloola.screen.base.ListenableBaseView;

public class HelpView extends ListenableBaseView<HelpContract.HelpListener>
        implements HelpContract, View.OnClickListener {

    /**
     * Each icon doubles as a state holder, because its tag records whether its card is expanded
     * and the listener reads and rewrites that tag.
     */
    private AppCompatImageView expandIcon0;
    private AppCompatImageView expandIcon1;
    private AppCompatImageView expandIcon2;
    private AppCompatImageView expandIcon3;
    private AppCompatImageView expandIcon4;
    private AppCompatImageView expandIcon5;
    private AppCompatImageView expandIcon7;
    private AppCompatImageView expandIcon8;
    private AppCompatImageView expandIcon9;
    private AppCompatImageView expandIcon10;
    /**
     * These are shown or hidden as their cards expand or collapse; the number suffix ties each one
     * to the icon and card with the same number.
     */
    private View lineContent0;
    private View lineContent1;
    private View lineContent2;
    private View lineContent3;
    private View lineContent4;
    private View lineContent5;
    private View lineContent7;
    private View lineContent8;
    private View lineContent9;
    private View lineContent10;
    /**
     * The whole card is the click target, and it is also the view handed over for focus when its
     * content opens.
     */
    private View card0;
    private View card1;
    private View card2;
    private View card3;
    private View card4;
    private View card5;
    private View card7;
    private View card8;
    private View card9;
    private View card10;
    private View backButton;
    private TextView whatsappLink;
    private TextView supportLink;

    /**
     * Looks up every child once, then underlines the links and sets each icon's tag to 0, and only
     * last registers click listeners, so no click can reach toggleExpand before its icon has an
     * Integer tag.
     */
    public HelpView(LayoutInflater layoutInflater, ViewGroup parent) {
        // With attachToRoot false the inflated tree is returned unattached; HelpActivity passes a
        // null parent and attaches the tree itself through setContentView.
        setRootView(layoutInflater.inflate(R.layout.activity_help, parent, false));

        // Expand icons
        expandIcon0 = findView(R.id.expand_line_0);
        expandIcon1 = findView(R.id.expand_line_1);
        expandIcon2 = findView(R.id.expand_line_2);
        expandIcon3 = findView(R.id.expand_line_3);
        expandIcon4 = findView(R.id.expand_line_4);
        expandIcon5 = findView(R.id.expand_line_5);
        expandIcon7 = findView(R.id.expand_line_7);
        expandIcon8 = findView(R.id.expand_line_8);
        expandIcon9 = findView(R.id.expand_line_9);
        expandIcon10 = findView(R.id.expand_line_10);

        // Expand contents
        lineContent0 = findView(R.id.line_0_content);
        lineContent1 = findView(R.id.line_1_content);
        lineContent2 = findView(R.id.line_2_content);
        lineContent3 = findView(R.id.line_3_content);
        lineContent4 = findView(R.id.line_4_content);
        lineContent5 = findView(R.id.line_5_content);
        lineContent7 = findView(R.id.line_7_content);
        lineContent8 = findView(R.id.line_8_content);
        lineContent9 = findView(R.id.line_9_content);
        lineContent10 = findView(R.id.line_10_content);

        // Whole card to make clickable
        card0 = findView(R.id.card_0);
        card1 = findView(R.id.card_1);
        card2 = findView(R.id.card_2);
        card3 = findView(R.id.card_3);
        card4 = findView(R.id.card_4);
        card5 = findView(R.id.card_5);
        card7 = findView(R.id.card_7);
        card8 = findView(R.id.card_8);
        card9 = findView(R.id.card_9);
        card10 = findView(R.id.card_10);

        // Links
        supportLink = findView(R.id.support_link);
        whatsappLink = findView(R.id.whatsapp_link);

        // Top Elements
        backButton = findView(R.id.back_iv);

        // Set underlines
        supportLink.setPaintFlags(supportLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Both links OR the underline bit into their current flags, so any paint flags already set
        // on the text stay intact.
        whatsappLink.setPaintFlags(whatsappLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Initialize Tags
        expandIcon0.setTag(0);
        expandIcon1.setTag(0);
        expandIcon2.setTag(0);
        expandIcon3.setTag(0);
        expandIcon4.setTag(0);
        expandIcon5.setTag(0);
        expandIcon7.setTag(0);
        expandIcon8.setTag(0);
        expandIcon9.setTag(0);
        expandIcon10.setTag(0);

        // Listeners
        card0.setOnClickListener(this);
        // This view is the single OnClickListener for all cards and links, and onClick tells them
        // apart by view id.
        card1.setOnClickListener(this);
        card2.setOnClickListener(this);
        card3.setOnClickListener(this);
        card4.setOnClickListener(this);
        card5.setOnClickListener(this);
        card7.setOnClickListener(this);
        card8.setOnClickListener(this);
        card9.setOnClickListener(this);
        card10.setOnClickListener(this);
        supportLink.setOnClickListener(this);
        backButton.setOnClickListener(this);
        whatsappLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here fall through with no effect; each listed id sends exactly one kind
        // of callback to every current listener.
        switch (view.getId()) {
            case R.id.card_0:
                notifyExpand(expandIcon0, lineContent0, card0);
                break;
            case R.id.card_1:
                notifyExpand(expandIcon1, lineContent1, card1);
                break;
            case R.id.card_2:
                notifyExpand(expandIcon2, lineContent2, card2);
                break;
            case R.id.card_3:
                notifyExpand(expandIcon3, lineContent3, card3);
                break;
            case R.id.card_4:
                notifyExpand(expandIcon4, lineContent4, card4);
                break;
            case R.id.card_5:
                notifyExpand(expandIcon5, lineContent5, card5);
                break;
            case R.id.card_7:
                notifyExpand(expandIcon7, lineContent7, card7);
                break;
            case R.id.card_8:
                notifyExpand(expandIcon8, lineContent8, card8);
                break;
            case R.id.card_9:
                notifyExpand(expandIcon9, lineContent9, card9);
                break;
            case R.id.card_10:
                notifyExpand(expandIcon10, lineContent10, card10);
                break;
            // Back, store-link and support clicks carry no arguments and are fanned out to all
            // listeners.
            case R.id.back_iv:
                for (HelpContract.HelpListener listener : getListeners()) {
                    listener.goBack();
                }
                break;
            case R.id.whatsapp_link:
                for (HelpContract.HelpListener listener : getListeners()) {
                    listener.openWhatsApp();
                }
                break;
            case R.id.support_link:
                for (HelpContract.HelpListener listener : getListeners()) {
                    listener.contactSupport();
                }
                break;
        }

    }

    /**
     * Forwards the three views unchanged to every listener; because HelpActivity is registered
     * only between onStart and onStop, clicks while it is stopped toggle nothing.
     */
    private void notifyExpand(AppCompatImageView expandIcon,
                              View lineContent, View card) {
        for (HelpContract.HelpListener listener : getListeners()) {
            listener.toggleExpand(expandIcon, lineContent, card);
        }
    }
}
