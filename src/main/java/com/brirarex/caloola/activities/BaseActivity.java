/*
 * Base activity that tracks whether it is in the foreground and uses that flag to gate a single
 * shared yes/no dialog. The flag `active` is set in onCreate and onResume and cleared in onPause.
 * showYesNoDialog checks it both before building the dialog and just before showing it. The class
 * also hands out one dependency-injection ActivityComponent per instance, lazily creates an
 * analytics tracker, and wraps the base context through the application's locale manager.
 */
package com.brirarex.caloola.activities;

import brirarex.fox.caloola.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brirarex.caloola.StickerApplication;
import com.brirarex.caloola.di.app.ApplicationComponent;
import com.brirarex.caloola.di.activity.ActivityComponent;
import com.brirarex.caloola.di.activity.ActivityModule;
import com.brirarex.caloola.util.AnalyticsTracker;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first reportStatus call and reused after that.
     */
    private AnalyticsTracker statusNotifier;
    /**
     * True between onCreate/onResume and onPause. Dialogs are not shown while it is false.
     */
    private boolean active;

    private boolean injectorCreated = false;

    /**
     * At most one yes/no dialog is kept; showing a new one dismisses a visible predecessor.
     */
    private Dialog yesNoDialog;

    private ApplicationComponent getAppComponent(){
        return ((StickerApplication)getApplication()).getAppComponent();
    }

    private void onYesClicked(YesNoCallback digCallback, View v) {
        // The dialog is closed after the callback, so the callback runs while it is still showing;
        // it is held here because the callback may open the next dialog in the field.
        Dialog dialog = yesNoDialog;
        if (digCallback != null)
            digCallback.onResult(true);

        dialog.cancel();
    }

    /**
     * Same capture-then-cancel order as the yes path, but reports false.
     */
    private void onNoClicked(YesNoCallback digCallback, View v) {
        Dialog dialog = yesNoDialog;
        if (digCallback != null)
            digCallback.onResult(false);

        dialog.cancel();
    }

    public interface YesNoCallback{
        void onResult(Boolean result);
    }

    public int getAppVariant(){
        // Throws ClassCastException if the application context is not a StickerApplication.
        return ((StickerApplication)getApplicationContext()).getGeneration();
    }

    protected ActivityComponent createActivityComponent(){
        // One component per activity instance; a second call throws instead of returning a fresh
        // component.
        if(injectorCreated) {
            throw new RuntimeException("there is no need to use injector more than once");
        }else {
            injectorCreated = true;
            return getAppComponent().createActivityComponent(new ActivityModule(this));
        }
    }

    /**
     * The tracker is built on first use, so activities that never report status never create one.
     */
    void reportStatus(int item_id, String item_type) {
        if (statusNotifier == null)
            statusNotifier = new AnalyticsTracker(this);
        statusNotifier.logSelectContent(item_id, item_type);
    }

    public void showYesNoDialog2(String head, String body, String yesText, String noText, final boolean swapColors, final YesNoCallback digCallback){
        // Same as showYesNoDialog with cancelable fixed to true, so back or an outside tap can
        // dismiss it without any callback.
        showYesNoDialog(head,body,yesText,noText,swapColors,digCallback,true);
    }

    public void showYesNoDialog(String head, String body, String yesText, String noText, final boolean swapColors, final YesNoCallback digCallback, boolean cancelable) {
        // An activity that is paused or finishing silently drops the request, so the callback
        // never fires.
        if (!active || this.isFinishing())
            return;
        if (yesNoDialog != null && yesNoDialog.isShowing())
            yesNoDialog.dismiss();

        LayoutInflater lf = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         if (lf != null) {
            View v = lf.inflate(R.layout.yes_no_dlg, null);

            TextView yes_tv = v.findViewById(R.id.yes_tv);
            TextView no_tv = v.findViewById(R.id.no_tv);
            TextView headline_tv = v.findViewById(R.id.headline_tv);
            TextView body_tv = v.findViewById(R.id.body_tv);

            // When swapColors is false the no button gets the light blue background and white
            // text. When true, the layout's own styling is kept.
            if (!swapColors) {
                no_tv.setBackgroundResource(R.drawable.rounded_light_blue_pressed);
                no_tv.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // A null or empty noText hides the no button and sets the yes button's layout weight
            // to 2.
            if (TextUtils.isEmpty(noText)) {
                no_tv.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams)yes_tv.getLayoutParams()).weight = 2;
            } else {
                no_tv.setText(noText);
            }

            yes_tv.setText(yesText);
            headline_tv.setText(head);
            body_tv.setText(body);

            yes_tv.setOnClickListener(v1 -> onYesClicked(digCallback, v1));

            no_tv.setOnClickListener(v12 -> onNoClicked(digCallback, v12));


            // Translucent no-title theme plus the transparent background below let the inflated
            // layout supply all visible chrome.
            yesNoDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            yesNoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            yesNoDialog.setCancelable(cancelable);
            Window window = yesNoDialog.getWindow();
            if (window == null){
                Log.e(BaseActivity.class.getSimpleName(),"showYesNoDialog(), window is null - cannot show dialog");
                // Returning here leaves yesNoDialog pointing at this unshown dialog.
                return;
            }
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            yesNoDialog.setContentView(v);

            WindowManager.LayoutParams lp = yesNoDialog.getWindow().getAttributes();
            lp.dimAmount = 0.7f;
            // Plain assignment replaces any other window flags, so dim-behind at 0.7 is the only
            // flag set.
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

            // Checked again because the activity may have paused or started finishing while the
            // dialog was being built.
            if (active && !isFinishing()) {
                try {
                    yesNoDialog.getWindow().setAttributes(lp);
                    yesNoDialog.show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
        }else{
             Log.e(BaseActivity.class.getSimpleName(),"showYesNoDialog, LayoutInfator is null - cannot show dialog");
         }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale wrapper is applied before super so every resource lookup in this activity
        // goes through the wrapped context. StickerApplication.localeManager must therefore be set
        // before any activity attaches.
        super.attachBaseContext(StickerApplication.localeManager.wrapContext(newBase));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the toolbar Up action as Back and returns true to mark it handled.
        onBackPressed();
        return true;
    }
}
