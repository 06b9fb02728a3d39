/*
 * Static helper that returns a new BillingClient from AppModule per call and rejects a null one.
 */
package com.brirarex.caloola.di.app;

import com.brirarex.caloola.remote.BillingClient;

import dagger.internal.Preconditions;

public final class AppModuleProvideStoreFactory {
  public static BillingClient provideStore(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideBillingClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
