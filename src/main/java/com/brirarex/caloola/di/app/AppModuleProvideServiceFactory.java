/*
 * Dagger-style provider that asks AppModule for a BillingManager on each get(). Any sharing comes
 * from the caller wrapping it in a scoping provider.
 */
package com.brirarex.caloola.di.app;

import com.brirarex.caloola.billing.BillingManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModuleProvideServiceFactory implements Provider<BillingManager> {
  private final AppModule module;

  public AppModuleProvideServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BillingManager get() {
    // A null BillingManager from the module fails here with a NullPointerException carrying this
    // message, instead of being injected.
    return Preconditions.checkNotNull(module.provideDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModuleProvideServiceFactory create(AppModule module) {
    return new AppModuleProvideServiceFactory(module);
  }
}
