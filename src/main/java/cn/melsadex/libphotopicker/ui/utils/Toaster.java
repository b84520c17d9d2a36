package cn.melsadex.libphotopicker.ui.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts for the picker.
 */
public final class Toaster {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
