/*
 * Checks one runtime permission for an activity and reports the outcome through a listener. When
 * the permission is already granted, checkPermission answers at once. When a rationale is due, it
 * shows a dialog that links to the app settings; otherwise it requests the permission. The
 * activity must then forward its permission callback to registActivityResult, which notifies the
 * listener stored by the last check.
 */
package cn.melsadex.libphotopicker.ui.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

public class PermissionHelper {

    private static final String TAG = "PermissionHelper";
    /**
     * Request code passed to requestPermissions and matched in registActivityResult; results with
     * any other code are ignored.
     */
    public static final int PERMISSION_FLAG = 110;


    private Activity mContext;
    private OnPermissionResultListener mPermissionResultListener;


    public PermissionHelper(Activity context) {
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void checkPermission(String permission, final OnPermissionResultListener mResultListener) {

        // A null listener keeps the previously stored one, so a later result can still reach an
        // earlier caller.
        if (mResultListener != null) {
            mPermissionResultListener = mResultListener;
        }

        boolean grant = ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;

        if (!grant) {
            // Choosing Settings only opens the app details screen, and no listener fires on that
            // path.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, permission)) {
                new AlertDialog.Builder(mContext).setMessage("app需要开启权限才能使用此功能")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                                mContext.startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the listener passed to this call rather than the stored
                                // field.
                                if (mResultListener != null) {
                                    mResultListener.onPermissionDenied();
                                }
                            }
                        })
                        .create()
                        .show();

            } else {
                //申请权限
                ActivityCompat.requestPermissions(mContext, new String[]{permission}, PERMISSION_FLAG);
            }
        } else {
            if (mResultListener != null) {
                mResultListener.onPermissionGranted();
            }
        }

    }


    public void registActivityResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_FLAG:
                // Only the first result is read because exactly one permission is requested; an
                // empty result array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.i(TAG + "," + "获取到了权限");
                    if (mPermissionResultListener != null) {
                        mPermissionResultListener.onPermissionGranted();
                    }
                } else {
                    // The toast is shown before the listener hears of the denial.
                    Toaster.toast(mContext, "需要权限,请开启权限后进入应用");
                    if (mPermissionResultListener != null) {
                        mPermissionResultListener.onPermissionDenied();
                    }
                }
                break;
        }
    }


    public interface OnPermissionResultListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
