// Stand-in for the runtime-permission helper com.tools.permissions.library, which no registry
// serves: asks through the Activity and reports to its DOPermissionsCallbacks.
package com.tools.permissions.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DOPermissions {

    /** Implemented by the Activity that asks; it receives the outcome of each request. */
    public interface DOPermissionsCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private static final DOPermissions INSTANCE = new DOPermissions();

    public static DOPermissions getInstance() {
        return INSTANCE;
    }

    private DOPermissions() {
    }

    public boolean hasPermission(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions. When all are held already, the activity hears at once that they
     * are granted. When the system advises explaining first, the rationale is shown, and
     * declining it counts as a denial.
     */
    public void getPermissions(final Activity activity, String rationale, final int requestCode,
                               final String... perms) {
        if (hasPermission(activity, perms)) {
            report(activity, requestCode, Arrays.asList(perms), new ArrayList<String>());
            return;
        }
        boolean explain = false;
        for (String perm : perms) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!explain) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(activity, requestCode, new ArrayList<String>(), Arrays.asList(perms));
                    }
                })
                .show();
    }

    /**
     * Called from the activity's onRequestPermissionsResult: sorts the answers into granted and
     * denied and reports each non-empty list.
     */
    public void setRequestPermission(Activity activity, int requestCode, String[] permissions,
                                     int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        report(activity, requestCode, granted, denied);
    }

    private void report(Activity activity, int requestCode, List<String> granted, List<String> denied) {
        if (!(activity instanceof DOPermissionsCallbacks)) {
            return;
        }
        DOPermissionsCallbacks callbacks = (DOPermissionsCallbacks) activity;
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }
}
