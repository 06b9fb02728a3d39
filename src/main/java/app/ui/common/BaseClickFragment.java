/*
 * Base fragment that inflates the layout id given by the subclass, calls initViews once the view
 * exists and releaseViews after it is destroyed. onClick filters repeat clicks: subclasses call
 * super.onClick and return when clickBlocked is set.
 */
package app.ui.common;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

/**
 * A fragment with double click prevention, layout inflation and view releasing
 */
public abstract class BaseClickFragment extends androidx.fragment.app.Fragment
        implements View.OnClickListener {

    /**
     * Starts at 0, so the first click after boot passes the 500 ms check.
     */
    private long lastClickTime;

    /**
     * True when the last click came within 500 ms of the accepted one; subclasses return on it.
     */
    protected boolean clickBlocked;

    @Override
    public void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        // Example: a click accepted at 10000 ms, the next at 10300 ms is blocked, and one at 10600
        // ms passes, because blocked clicks leave lastClickTime unchanged.
        clickBlocked = SystemClock.elapsedRealtime() - lastClickTime < 500;
        if (clickBlocked)
            return;
        lastClickTime = SystemClock.elapsedRealtime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(getLayoutResId(), container, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater!!.inflate(getLayout(), container, false)");
        return view;
    }

    protected abstract int getLayoutResId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super so subclasses drop their view references once the view is torn down.
        releaseViews();
    }

    protected abstract void initViews(View view);

    public abstract void releaseViews();
}
