/*
 * Holds the activity whose context backs the inflater, and builds a ScreenFactory on top of that
 * inflater; the two Provider factories in this package call these package-private methods.
 */
package com.brirarex.caloola.di.activity;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.brirarex.caloola.screen.factory.ScreenFactory;

public class ActivityModule {

    private final AppCompatActivity activity;

    public ActivityModule(AppCompatActivity activity){
        this.activity = activity;
    }

    LayoutInflater provideLayoutInflater() {
        return LayoutInflater.from(activity);
    }

    ScreenFactory provideStickerAdapter(LayoutInflater layoutInflater) {
        return new ScreenFactory(layoutInflater);
    }

}
