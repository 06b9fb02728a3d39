/*
 * Supplies the application-level objects for the injection graph: a BillingManager built from the
 * Application, and a new BillingClientImpl on every call.
 */
package com.brirarex.caloola.di.app;

import android.app.Application;

import com.brirarex.caloola.remote.BillingClient;
import com.brirarex.caloola.remote.BillingClientImpl;
import com.brirarex.caloola.billing.BillingManager;

public class AppModule {

    private final Application application;

    public AppModule(Application app) {
        application = app;
    }

    BillingManager provideDataSource() {
        return new BillingManager(application);
    }

    BillingClient provideBillingClient() {
        return new BillingClientImpl();
    }
}
