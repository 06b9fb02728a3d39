/*
 * Hand-written or generated implementation of ApplicationComponent that wires objects from
 * AppModule. A builder must receive an AppModule before build. initialize wraps the BillingManager
 * factory in DoubleCheck, so the component and all its activity injectors share one
 * BillingManager. Each createActivityComponent call returns a new inner ActivityInjector that
 * reads the outer component's provider and module. It builds a new ScreenFactory for each activity
 * it injects, and LinksActivity gets its own BillingClient.
 */
package com.brirarex.caloola.di.app;

import com.brirarex.caloola.billing.BillingManager;
import com.brirarex.caloola.ads.manager.StickerActivity;
import com.brirarex.caloola.ads.manager.StickerActivityInjector;
import com.brirarex.caloola.di.activity.ActivityComponent;
import com.brirarex.caloola.di.activity.ActivityModule;
import com.brirarex.caloola.di.activity.ActivityModuleFactory;
import com.brirarex.caloola.di.activity.ActivityModuleProvideFactory;
import com.brirarex.caloola.presentation.screens.about.AboutActivity;
import com.brirarex.caloola.presentation.screens.about.AboutActivityInjector;
import com.brirarex.caloola.presentation.screens.diy.DIYWarehouseActivity;
import com.brirarex.caloola.presentation.screens.diy.DiyWarehouseActivityInjector;
import com.brirarex.caloola.presentation.screens.diywelcome.WelcomeActivity;
import com.brirarex.caloola.presentation.screens.diywelcome.WelcomeActivityInjector;
import com.brirarex.caloola.presentation.screens.help.HelpActivity;
import com.brirarex.caloola.presentation.screens.help.HelpActivityInjector;
import com.brirarex.caloola.presentation.screens.links.LinksActivity;
import com.brirarex.caloola.presentation.screens.links.LinksActivityInjector;
import com.brirarex.caloola.presentation.screens.purchase.PurchaseActivity;
import com.brirarex.caloola.presentation.screens.purchase.PurchaseActivityInjector;
import com.brirarex.caloola.screen.factory.ScreenFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private AppModule appModule;

  private Provider<BillingManager> serviceProvider;

  private DaggerApplicationComponent(ApplicationComponentBuilder builder) {
    initialize(builder);
  }

  public static ApplicationComponentBuilder builder() {
    return new ApplicationComponentBuilder();
  }

  private void initialize(final ApplicationComponentBuilder builder) {
    // DoubleCheck memoizes the first get(), so the BillingManager is created lazily once and the
    // same instance is returned afterwards, with locking for concurrent callers.
    this.serviceProvider = DoubleCheck.provider(AppModuleProvideServiceFactory.create(builder.appModule));
    // Kept for LinksActivity, whose BillingClient is requested from the module on each injection
    // rather than cached.
    this.appModule = builder.appModule;
  }

  private StickerActivity injectStickerActivity(StickerActivity instance) {
    // StickerActivity receives the same shared BillingManager as the activity injectors.
    StickerActivityInjector.injectPurchaseManager(instance, serviceProvider.get());
    return instance;
  }

  @Override
  public void inject(StickerActivity stickerActivity) {
    injectStickerActivity(stickerActivity);
  }

  @Override
  public ActivityComponent createActivityComponent(ActivityModule activityModule) {
    // Not cached: each call gets a separate injector bound to the given module.
    return new ActivityInjector(activityModule);
  }

  public static final class ApplicationComponentBuilder {
    private AppModule appModule;

    private ApplicationComponentBuilder() {
    }

    public ApplicationComponentBuilder setAppModule(AppModule appModule) {
      // A null module is rejected here, at set time, rather than at build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public ApplicationComponent build() {
      // build fails fast if setAppModule was never called.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }
  }

  /**
   * Non-static so it can read the outer component's serviceProvider and appModule.
   */
  private final class ActivityInjector implements ActivityComponent {
    private final ActivityModule activityModule;

    private ActivityInjector(ActivityModule activityModuleParam) {
      this.activityModule = Preconditions.checkNotNull(activityModuleParam);
    }

    private ScreenFactory factory() {
      // Called once per injection, so each activity gets the result of its own call built from its
      // own module's layout inflater.
      return ActivityModuleProvideFactory.provideStickerAdapter(activityModule, ActivityModuleFactory.provideLayoutInflater(activityModule));
    }

    private AboutActivity injectAboutActivity(AboutActivity instance) {
      AboutActivityInjector.injectViewFactory(instance, factory());
      return instance;
    }

    private DIYWarehouseActivity injectDIYWarehouseActivity(DIYWarehouseActivity instance) {
      DiyWarehouseActivityInjector.injectBillingManager(instance, serviceProvider.get());
      DiyWarehouseActivityInjector.injectViewFactory(instance, factory());
      return instance;
    }

    private HelpActivity injectHelpActivity(HelpActivity instance) {
      // The injected value is the shared BillingManager, as for DIYWarehouseActivity and
      // PurchaseActivity.
      HelpActivityInjector.injectFeatureFlags(instance, serviceProvider.get());
      HelpActivityInjector.injectViewFactory(instance, factory());
      return instance;
    }

    private LinksActivity injectLinksActivity(LinksActivity instance) {
      // Unlike the BillingManager, this BillingClient is new for each LinksActivity injection.
      LinksActivityInjector.injectBillingClient(instance, AppModuleProvideStoreFactory.provideStore(appModule));
      LinksActivityInjector.injectViewFactory(instance, factory());
      return instance;
    }

    private PurchaseActivity injectPurchaseActivity(PurchaseActivity instance) {
      PurchaseActivityInjector.injectBillingManager(instance, serviceProvider.get());
      PurchaseActivityInjector.injectViewFactory(instance, factory());
      return instance;
    }

    private WelcomeActivity injectWelcomeActivity(WelcomeActivity instance) {
      WelcomeActivityInjector.injectViewFactory(instance, factory());
      return instance;
    }

    @Override
    public void injectPurchase(PurchaseActivity purchaseActivity) {
      injectPurchaseActivity(purchaseActivity);
    }

    @Override
    public void injectWelcome(WelcomeActivity welcomeActivity) {
      injectWelcomeActivity(welcomeActivity);
    }

    @Override
    public void injectLinks(LinksActivity linksActivity) {
      injectLinksActivity(linksActivity);
    }

    @Override
    public void injectDiyWarehouse(DIYWarehouseActivity diyWarehouseActivity) {
      injectDIYWarehouseActivity(diyWarehouseActivity);
    }

    @Override
    public void injectHelp(HelpActivity helpActivity) {
      injectHelpActivity(helpActivity);
    }

    @Override
    public void injectAbout(AboutActivity aboutActivity) {
      injectAboutActivity(aboutActivity);
    }
  }
}
