/*
 * Declares the four callbacks the help view raises: toggling a card with its icon, content and
 * card views, going back, and the two contact actions.
 */
package com.brirarex.caloola.presentation.screens.help;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.brirarex.caloola.screen.base.ListenableView;

public interface HelpContract extends ListenableView<HelpContract.HelpListener> {

    interface HelpListener{
        void toggleExpand(AppCompatImageView expandIcon, View lineContent, View card);

        void goBack();

        void openWhatsApp();

        void contactSupport();
    }
}
