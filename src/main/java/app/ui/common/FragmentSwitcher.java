package app.ui.common;

import app.res.ViewIds;

import b.l.a.i_2;
import b.l.a.p;

import g.k.b.d_2;

/**
 * The tool class to show fragment transactions
 */
public final class FragmentSwitcher {

    /**
     * Holds only the object created by the latest showFragment call. Each call replaces it.
     */
    private p transaction;
    private final androidx.appcompat.app.d_2 activity;
    private final i_2 fragmentManager;

    /**
     * @param mainActivity an Activity to display this fragment
     * @param pageId not used
     */
    public FragmentSwitcher(androidx.appcompat.app.d_2 mainActivity, int pageId) {
        d_2.c(mainActivity, "mainActivity");

        activity = mainActivity;
        i_2 supportFragmentManager = mainActivity.getSupportFragmentManager();
        d_2.b(supportFragmentManager, "mainActivity.supportFragmentManager");
        fragmentManager = supportFragmentManager;
    }

    /**
     * Should be called to show a new fragment in the fragment container
     * @param fragment is a target to show
     */
    public final void showFragment(BaseClickFragment fragment) {
        d_2.c(fragment, "fragment");
        p newTransaction = fragmentManager.a();
        // The new object is stored in the field before use, so an earlier one is dropped.
        transaction = newTransaction;
        if (newTransaction != null) {
            newTransaction.k(ViewIds.fragmentContainer, fragment);
        }

        // Reads the field, which at this point holds the object created in this same call.
        if ( transaction != null) {
            transaction.f();
        }

    }

}
