/*
 * Declares a separate injection method for each of six screen activities, each taking that
 * activity as its only argument; a screen that needs injected fields must get its own method here.
 */
package com.brirarex.caloola.di.activity;

import com.brirarex.caloola.presentation.screens.about.AboutActivity;
import com.brirarex.caloola.presentation.screens.diy.DIYWarehouseActivity;
import com.brirarex.caloola.presentation.screens.diywelcome.WelcomeActivity;
import com.brirarex.caloola.presentation.screens.help.HelpActivity;
import com.brirarex.caloola.presentation.screens.links.LinksActivity;
import com.brirarex.caloola.presentation.screens.purchase.PurchaseActivity;

public interface ActivityComponent {

    void injectPurchase(PurchaseActivity purchaseActivity);
    void injectWelcome(WelcomeActivity welcomeActivity);
    void injectLinks(LinksActivity linksActivity);
    void injectDiyWarehouse(DIYWarehouseActivity diyWarehouseActivity);
    void injectHelp(HelpActivity helpActivity);
    void injectAbout(AboutActivity aboutActivity);
}
