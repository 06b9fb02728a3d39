/*
 * Builds each screen's view object from one shared LayoutInflater and returns it typed as the
 * screen's interface or contract, so callers never name the concrete class. Every create call
 * makes a new instance and passes the caller's parent group straight through. Nothing is cached
 * between calls.
 */
package com.brirarex.caloola.screen.factory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brirarex.caloola.presentation.screens.about.AboutView;
import com.brirarex.caloola.presentation.screens.about.AboutViewImpl;
import com.brirarex.caloola.presentation.screens.diy.DiyWarehouseView;
import com.brirarex.caloola.presentation.screens.diy.DiyWarehouseViewImpl;
import com.brirarex.caloola.presentation.screens.diywelcome.WelcomeContract;
import com.brirarex.caloola.presentation.screens.diywelcome.WelcomeView;
import com.brirarex.caloola.presentation.screens.help.HelpContract;
import com.brirarex.caloola.presentation.screens.help.HelpView;
import com.brirarex.caloola.presentation.screens.links.LinksContract;
import com.brirarex.caloola.presentation.screens.links.LinksView;
import com.brirarex.caloola.presentation.screens.purchase.PurchaseContract;
import com.brirarex.caloola.presentation.screens.purchase.PurchaseView;
import com.brirarex.caloola.screen.dialog.ImageDialogView;
import com.brirarex.caloola.screen.dialog.ImageDialogViewImpl;
import com.brirarex.caloola.screen.dialog.InfoDialogView;
import com.brirarex.caloola.screen.dialog.InfoDialogViewImpl;

public class ScreenFactory {

    /**
     * Given once at construction; the dialog fragments make a fresh factory from the inflater they
     * receive in onCreateView.
     */
    private final LayoutInflater inflater;

    public ScreenFactory(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public ImageDialogView createImageDialog(ViewGroup parent) {
        return new ImageDialogViewImpl(inflater, parent);
    }

    /**
     * Used by InfoDialog.onCreateView; the returned view still needs setContent and a listener
     * before its buttons do anything.
     */
    public InfoDialogView createInfoDialog(ViewGroup parent) {
        return new InfoDialogViewImpl(inflater, parent);
    }

    public AboutView createAbout(ViewGroup parent) {
        return new AboutViewImpl(inflater, parent);
    }

    public LinksContract createLinks(ViewGroup parent) { return new LinksView(inflater, parent);}

    public DiyWarehouseView createDiy(ViewGroup parent) {
        return new DiyWarehouseViewImpl(inflater, parent);
    }

    public HelpContract createHelp(ViewGroup parent) {
        return new HelpView(inflater, parent);
    }

    /**
     * flow is handed unchanged to PurchaseView; this is the only create method that takes more
     * than the parent.
     */
    public PurchaseContract createPurchase(ViewGroup parent, String flow) {
        return new PurchaseView(inflater, parent, flow);
    }

    public WelcomeContract createDiyWelcome(ViewGroup parent) {
        return new WelcomeView(inflater, parent);
    }
}
