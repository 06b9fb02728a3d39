/*
 * Adapts ActivityModule.provideLayoutInflater to a Provider. Each get() calls the module again
 * with no caching, and the static method turns a null result into a NullPointerException carrying
 * the message shown.
 */
package com.brirarex.caloola.di.activity;

import android.view.LayoutInflater;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityModuleFactory implements Provider<LayoutInflater> {
    @Override
    public LayoutInflater get() {
        return provideLayoutInflater(activityModule);
    }

    private final ActivityModule activityModule;

    public ActivityModuleFactory(ActivityModule activityModule) {
        this.activityModule = activityModule;
    }

    public static LayoutInflater provideLayoutInflater(ActivityModule instance) {
        return Preconditions.checkNotNull(instance.provideLayoutInflater(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
