// Stand-in for AndPermission's permission groups (not served at the versions tried).
package com.yanzhenjie.permission;

import android.Manifest;

public final class Permission {
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
}
