/*
 * Wraps runtime-permission requests for one activity and reports grants to a single optional
 * listener. requestPermission asks only when the permission is missing. The system delivers the
 * answer to the activity, which has to pass it on to onRequestPermissionsResult here before the
 * listener is told. Request codes 12 and 18 are then handled as the comment in that method
 * describes.
 */
package app.imagelist;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionHelper implements androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Null until setListener is called; results that arrive while it is null are dropped.
     */
    private PermissionHelper.PermissionGrantedListener listener;
    private final Activity activity;

    public PermissionHelper(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.activity = activity;
    }

    /**
     * Returns true when the permission is not yet granted, meaning an answer may follow through
     * the callback, and false when it already is. Below API 23 nothing is requested, but true is
     * still returned.
     */
    public final boolean requestPermission(String permission, int requestCode) {
        Intrinsics.checkParameterIsNotNull(permission, "permission");
        if (androidx.core.content.ContextCompat.checkSelfPermission(this.activity, permission) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.activity.requestPermissions(new String[]{permission}, requestCode);
            }
            return true;
        } else {
            return false;
        }
    }

    public final void setListener(PermissionHelper.PermissionGrantedListener permissionGranted) {
        Intrinsics.checkParameterIsNotNull(permissionGranted, "permissionGranted");
        // A later call replaces the earlier listener.
        this.listener = permissionGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        PermissionHelper.PermissionGrantedListener currentListener;
        // Code 12 notifies only when the first result is 0; a cancelled request (no results) does
        // not. Code 18 notifies whatever the outcome. Other codes are ignored.
        if (requestCode != 12) {
            if (requestCode == 18) {
                currentListener = this.listener;
                if (currentListener != null) {
                    if (currentListener == null) {
                        Intrinsics.throwNpe();
                    }

                    currentListener.onPermissionGranted(requestCode);
                }
            }

        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            currentListener = this.listener;
            if (currentListener != null) {
                if (currentListener == null) {
                    Intrinsics.throwNpe();
                }

                currentListener.onPermissionGranted(requestCode);
            }
        }
    }

    public interface PermissionGrantedListener {
        void onPermissionGranted(int requestCode);
    }
}
