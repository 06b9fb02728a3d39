/*
 * Inflates the about layout as the about screen's root view. Because attachToRoot is false, the
 * container only supplies layout parameters and the view is not added to it.
 */
package com.brirarex.caloola.presentation.screens.about;

import brirarex.fox.caloola.R;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brirarex.caloola.screen.base.BaseView;

public class AboutViewImpl extends BaseView implements AboutView {

    public AboutViewImpl(LayoutInflater inflater, ViewGroup mContainer) {
        setRootView(inflater.inflate(R.layout.activity_about_us, mContainer, false));
    }

}
