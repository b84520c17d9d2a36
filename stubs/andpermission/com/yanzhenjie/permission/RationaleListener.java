// Stand-in for the AndPermission library (not served at the versions tried): asked to explain a permission before the request.
package com.yanzhenjie.permission;

public interface RationaleListener {

    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
