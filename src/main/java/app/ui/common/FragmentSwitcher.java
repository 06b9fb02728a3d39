package app.ui.common;

import app.res.ViewIds;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

/**
 * The tool class to show fragment transactions
 */
public final class FragmentSwitcher {

    /**
     * Holds only the object created by the latest showFragment call. Each call replaces it.
     */
    private FragmentTransaction transaction;
    private final androidx.appcompat.app.AppCompatActivity activity;
    private final FragmentManager fragmentManager;

    /**
     * @param mainActivity an Activity to display this fragment
     * @param pageId not used
     */
    public FragmentSwitcher(androidx.appcompat.app.AppCompatActivity mainActivity, int pageId) {
        Intrinsics.checkParameterIsNotNull(mainActivity, "mainActivity");

        activity = mainActivity;
        FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "mainActivity.supportFragmentManager");
        fragmentManager = supportFragmentManager;
    }

    /**
     * Should be called to show a new fragment in the fragment container
     * @param fragment is a target to show
     */
    public final void showFragment(BaseClickFragment fragment) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        FragmentTransaction newTransaction = fragmentManager.beginTransaction();
        // The new object is stored in the field before use, so an earlier one is dropped.
        transaction = newTransaction;
        if (newTransaction != null) {
            newTransaction.replace(ViewIds.fragmentContainer, fragment);
        }

        // Reads the field, which at this point holds the object created in this same call.
        if ( transaction != null) {
            transaction.commit();
        }

    }

}
