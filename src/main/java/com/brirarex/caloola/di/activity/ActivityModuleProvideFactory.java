/*
 * Provider of ScreenFactory: each get() first pulls a LayoutInflater from the supplied provider,
 * then has the module build a new ScreenFactory from it, so two calls yield two instances. A null
 * from the module fails the Preconditions check with a NullPointerException.
 */
package com.brirarex.caloola.di.activity;

import android.view.LayoutInflater;

import com.brirarex.caloola.screen.factory.ScreenFactory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityModuleProvideFactory implements Provider<ScreenFactory> {
    private final ActivityModule module;

    @Override
    public ScreenFactory get() {
        return provideStickerAdapter(module, layoutInflaterProvider.get());
    }

    private final Provider<LayoutInflater> layoutInflaterProvider;

    public ActivityModuleProvideFactory(ActivityModule module, Provider<LayoutInflater> layoutInflaterProvider) {
        this.module = module;
        this.layoutInflaterProvider = layoutInflaterProvider;
    }

    public static ScreenFactory provideStickerAdapter(ActivityModule instance, LayoutInflater layoutInflater) {
        return Preconditions.checkNotNull(instance.provideStickerAdapter(layoutInflater), "Cannot return null from a non-@Nullable @Provides method");
    }
}
