package com.briverex.party.pingyao.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the party module, from text or a string resource.
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }
}
