// Stand-in for the AndPermission library (not served at the versions tried): reports the permissions the
// app already holds as granted and the others as denied, without asking.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];
    private PermissionListener listener;
    private RationaleListener rationaleListener;

    private AndPermission(Activity activity) {
        this.activity = activity;
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public AndPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public AndPermission callback(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /** Kept for the caller; the stand-in never asks, so it never needs to explain. */
    public AndPermission rationale(RationaleListener rationaleListener) {
        this.rationaleListener = rationaleListener;
        return this;
    }

    /**
     * Settles at once from the current grant state, so onSucceed or onFailed runs before start
     * returns; the library answers later, after the user replies.
     */
    public void start() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                denied.add(permission);
            }
        }
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, Arrays.asList(permissions));
        } else {
            listener.onFailed(requestCode, denied);
        }
    }
}
