/*
 * Static helpers that resolve theme attributes into colors, color state lists, booleans, pixel
 * sizes, drawables, strings and GravityEnum values, plus color math and soft-keyboard control for
 * a MaterialDialog input field. Each attribute reader obtains a one-entry TypedArray from the
 * context theme and recycles it in a finally block, so it is released even when reading throws.
 * Several helpers build on one another: the disabled-text color and the color-state-list builder
 * both read textColorPrimary through the color reader, and the dark test feeds the alpha scaler.
 */
package com.afollestad.materialdialogs.a;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class a_2 {

    /**
     * If textColorPrimary counts as dark by the luminance test, the base is black, otherwise
     * white, at 30% alpha; opaque black becomes alpha round(255 × 0.3) = 77.
     */
    public static int a(Context context) {
        final int textPrimary = a_2.a(context, android.R.attr.textColorPrimary);
        final boolean isDarkTheme = a(textPrimary);
        final int colorBase = isDarkTheme ? Color.BLACK : Color.WHITE;
        final float alphaPercent = 0.3f;
        return a(colorBase, alphaPercent);
    }

    public static int b(Context context, int colorRes) {
        int result = ContextCompat.getColor(context, colorRes);
        return result;
    }

    /**
     * Keeps the RGB channels and scales only alpha, rounding; 0.4 on an opaque color gives alpha
     * 102.
     */
    public static int a(int color, float pct) {
        return Color.argb(Math.round(Color.alpha(color) * pct), Color.red(color), Color.green(color), Color.blue(color));
    }

    @android.support.annotation.ColorInt
    public static int a(Context context,  int attr) {
        return a(context, attr, 0);
    }

    @android.support.annotation.ColorInt
    public static int a(Context context,  int attr, int fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }

    /**
     * Encodes gravity as the integers the theme attribute uses, START and any other value giving
     * 0; the gravity reader decodes them again.
     */
    private static int a(GravityEnum gravity) {
        switch (gravity) {
            default:
                return 0;
            case CENTER:
                return 1;
            case END:
                return 2;
        }
    }

    public static boolean f(Context context, int attr) {
       return a(context, attr, false);
    }

    public static boolean a(Context context, int attr, boolean defValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getBoolean(0, defValue);
        } finally {
            a.recycle();
        }
    }


    public static ColorStateList a( Context context, int attr, ColorStateList def) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            final TypedValue value = a.peekValue(0);
            if (value == null) return def;
            // A plain color integer has no states of its own, so it is expanded into an
            // enabled/disabled pair by g.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return g(context, value.data);
            }
            final ColorStateList result = a.getColorStateList(0);
            return result != null ? result : def;
        } finally {
            a.recycle();
        }
    }

    public static int e(Context context,int attr) {
        // Returns -1 when the attribute is unset.
        return b( context, attr, -1);
    }

    private static int b( Context context,  int attr, int def) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimensionPixelSize(0, def);
        } finally {
            a.recycle();
        }
    }


    public static GravityEnum a( Context context, int attr, GravityEnum def) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // The default is encoded first so an unset attribute returns def; any stored value
            // other than 1 or 2 yields START.
            switch (a.getInt(0, a(def))) {
                default:
                    return GravityEnum.START;
                case 1:
                    return GravityEnum.CENTER;
                case 2:
                    return GravityEnum.END;
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * A selectedColor of 0 falls back to textColorPrimary. The disabled state gets 40% alpha; the
     * empty state set matches every other state, and it must come last because a ColorStateList
     * takes the first matching entry.
     */
    public static ColorStateList g(Context context,  @android.support.annotation.ColorInt int selectedColor) {
        final int normalColor = a_2.a(context, android.R.attr.textColorPrimary);
        int color = selectedColor != 0 ? selectedColor : normalColor;
        int[][] states = new int[][]{new int[]{-android.R.attr.state_enabled}, new int[0]};
        int[] colors = new int[]{a(color, 0.4F), color};
        return new ColorStateList(states, colors);
    }

    public static void a(View view, Drawable drawable) {
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    public static Drawable d(Context context, int attr) {
        return a(context, attr, (Drawable)null);
    }

    private static Drawable a(Context context, int attr, Drawable defValue) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});

        try {
            Drawable result = a.getDrawable(0);
            // Returns the theme's drawable if there is one, otherwise the default, which may
            // itself be null.
            return (result == null && defValue != null) ? defValue : result;
        } finally {
            a.recycle();
        }
    }

    public static String c(Context context, int attr)
    {
        final TypedValue v = new TypedValue();
        context.getTheme().resolveAttribute(attr, v, true);
        return (String)v.string;
    }

    /**
     * Weights the channels by perceived luminance; black gives darkness 1 (dark), white gives 0,
     * and mid-grey 128 gives about 0.498, so it counts as light.
     */
    public static boolean a(@android.support.annotation.ColorInt int color) {
        double darkness = 1.0D - (0.299D * (double)Color.red(color) + 0.587D * (double)Color.green(color) + 0.114D * (double)Color.blue(color)) / 255.0D;
        return darkness >= 0.5D;
    }

    public static void a( final DialogInterface di, final MaterialDialog.Builder builder) {
        final MaterialDialog dialog = (MaterialDialog)di;
        if (dialog.getInputEditText() == null) return;
        // Posted so the focus and keyboard request run after the queued view work; flag 1 is
        // SHOW_IMPLICIT.
        dialog.getInputEditText().post(new Runnable() {
            public void run() {
                dialog.getInputEditText().requestFocus();
                InputMethodManager imm = (InputMethodManager)builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(dialog.getInputEditText(), 1);
            }
        });
    }

    public static void b(DialogInterface di, MaterialDialog.Builder builder) {
        MaterialDialog dialog = (MaterialDialog)di;
        if (dialog.getInputEditText() == null) return;
        InputMethodManager imm = (InputMethodManager)builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Takes the token of the focused view, else of getView(). With neither, the keyboard is left
            // alone.
            IBinder token = dialog.getCurrentFocus() != null?dialog.getCurrentFocus().getWindowToken():(dialog.getView() != null?dialog.getView().getWindowToken():null);
            if (token != null)
                imm.hideSoftInputFromWindow(token, 0);

        }
    }

    /**
     * Returns false for a null or empty array and compares with each element's equals.
     */
    public static <T> boolean a( T val,  T[] array) {
        if (array != null && array.length != 0) {
            for(T v:array) {
                if(v.equals(val)){
                    return true;
                }
            }
        }
        return false;
    }

}
