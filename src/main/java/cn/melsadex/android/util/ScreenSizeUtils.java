/*
 * Reads the default display's pixel width and height once, at construction, and hands them out
 * through a lazily created shared instance. The values are never refreshed, so the shared instance
 * keeps the size seen when it was first requested.
 */
package cn.melsadex.android.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenSizeUtils {

    private int screenWidth;

    private int screenHeigth;

    private WindowManager manager;

    private DisplayMetrics dm;

    private static ScreenSizeUtils instance = null;

    /**
     * Returns the shared instance, created once with double-checked locking.
     */
    public static ScreenSizeUtils getInstance(Context mContext) {
        if (null == instance) {
            synchronized (ScreenSizeUtils.class) {
                if (null == instance) {
                    instance = new ScreenSizeUtils(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * ReBuild an instance.
     */
    public static ScreenSizeUtils reBuildInstance(Context mContext) {
        // Returns a fresh object measured from the current display, but it is not stored, so
        // getInstance keeps returning the first instance.
        return new ScreenSizeUtils(mContext);
    }

    private ScreenSizeUtils(Context mContext) {
        manager = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigth = dm.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeigth;
    }
}
