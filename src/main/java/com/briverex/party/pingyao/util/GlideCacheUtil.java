/*
 * Reports the size of Glide's image caches and clears them. Each clear runs on the thread Glide
 * requires, and failures are printed rather than rethrown.
 */
package com.briverex.party.pingyao.util;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideCacheUtil {

    public static String getCacheSize(Context context){
        // Glide's default internal disk cache folder under the app cache directory; its size is
        // summed recursively and formatted for display.
        String dir = context.getCacheDir() + "/image_manager_disk_cache";
        try {
            return FileUtil.formatSize(FileUtil.getDirSize(new File(dir)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 清除图片磁盘缓存
     */
    public static void clearDiskCache(final Context context) {
        try {
            //在主线程时，磁盘缓存清理放到子线程中执行
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Glide requires clearDiskCache to run off the main thread, so a call from the
                // main thread hands it to a new thread and returns before clearing finishes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearMemoryCache(Context context) {
        try {
            //只在主线程执行
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // clearMemory must run on the main thread; when called from any other thread this
                // method does nothing.
                Glide.get(context).clearMemory();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除全部缓存
     * @param context
     */
    public static void clearAllCache(Context context) {
        // The disk clear may still be running on its own thread when this method returns.
        clearDiskCache(context);
        clearMemoryCache(context);
    }

}
