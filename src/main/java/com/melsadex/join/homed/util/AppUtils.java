/*
 * Stateless static Android helpers: building and resolving file URIs, reading the CPU name,
 * downloading an image to external storage, checking installed packages and connectivity,
 * launching an activity by class name, reporting device and app version, and testing a fixed date
 * window. Several methods read BaseApplication.appContext instead of taking a Context, so that
 * field must be set before they run. saveImageToPictures is the only method that starts a thread;
 * it reports back through a main-looper Handler.
 */
package com.melsadex.join.homed.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.google.gson.JsonObject;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.util2.TimeFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class AppUtils {

    /**
     * 获取映射物理路径的uri
     * 
     * @param context
     * @param file
     * @return
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context,
                    context.getPackageName() + ".CacheFileProvider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static String getCpuInfo() {
        String cpuInfo = "";
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fr, 8192);
            // Only the first line is read. It is split on whitespace and tokens from index 2 on
            // are joined, which skips the label and the colon: "Processor : ARMv7 rev 1" gives
            // "ARMv7 rev 1 " with a trailing space. An IOException leaves whatever was built so
            // far, often "".
            String[] fields = reader.readLine().split("\\s+");
            for (int i = 2; i < fields.length; i++) {
                // 得到cpu的名称
                cpuInfo += fields[i] + " ";
            }
            reader.close();
        } catch (IOException e) {
        }
        return cpuInfo;
    }

    public static String getFilePath(Context context, Uri uri) {

        if (null == uri)
            return null;

        final String scheme = uri.getScheme();
        String data = null;

        // A URI with no scheme is treated as a plain path. Content URIs are resolved through the
        // media DATA column, and any other scheme returns null.
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider has no DATA column, and data
                    // then stays null.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    public static void saveImageToPictures(final String url) {
        final File file = new File(Environment.getExternalStorageDirectory()
                + "/ipanel/picture" + url.substring(url.lastIndexOf('/')));

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                // An empty file is created before the download starts; a failure here is only
                // printed, and the download still tries to open the file.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Bound to the main looper so the worker thread can post toasts onto the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only FileNotFoundException from opening the stream leads to the failure
                    // toast.
                    ImageLoader3.getInstance(BaseApplication.appContext).downloadTo(url, new FileOutputStream(file));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BaseApplication.appContext, "保存至目录:" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (final FileNotFoundException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BaseApplication.appContext, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName != null) {
            if ("".equals(packageName))
                return false;
            try {
                // GET_UNINSTALLED_PACKAGES also counts packages that were uninstalled but kept
                // their data. A missing package throws NameNotFoundException, which maps to false.
                context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) BaseApplication.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means no connection.
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected()
                && activeNetInfo.isAvailable();
    }

    public static boolean startActivityByName(Context cx, String name) {
        try {
            // The name must be fully qualified. Any exception, such as ClassNotFoundException or
            // ActivityNotFoundException, is logged and gives false.
            Class myClass = Class.forName(name);
            Intent myIntent = new Intent(cx, myClass);
            cx.startActivity(myIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HomedApplication",
                    "class not found , may be in the other module");
            return false;
        }
    }

    public static String getDeviceInfoJson() {
        JsonObject logininfo = new JsonObject();
        logininfo.addProperty("operatingsystem", "Android");
        logininfo.addProperty("systemversion", Build.VERSION.RELEASE);
        // Manufacturer and model are joined with no separator.
        logininfo.addProperty("model", Build.MANUFACTURER + Build.MODEL);
        // If the version lookup fails, this sends just "V".
        logininfo.addProperty("appversion", "V" + getAppVersion());
        return logininfo.toString();
    }

    public static String getAppVersion() {
        String versionName = "";
        try {
            // Both an empty versionName and a failed lookup give "".
            versionName = BaseApplication.appContext.getPackageManager().getPackageInfo(BaseApplication.appContext.getPackageName(), 0).versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    /**
     * 是否在活动周期内
     * @return
     */
    public static boolean isWithinPromoPeriod()
    {
	 String curMMdd = TimeFormatter.format(System.currentTimeMillis(), TimeFormatter.MONTH_DAY_FORMAT);
	 // The bounds are compared as strings, so this relies on TimeFormatter giving zero-padded
	 // month-day text in the same shape as the bounds. With that, March 5 to March 10 inclusive
	 // returns true in any year: "03-07" is true and "03-11" is false.
	 if(!TextUtils.isEmpty(curMMdd) && "03-05".compareTo(curMMdd)<=0 && "03-10".compareTo(curMMdd)>=0)
	 {
	     return true;
	 }else
	 {
	     return false;
	 }
    }

}
