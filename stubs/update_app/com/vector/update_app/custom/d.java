// Stand-in for the update_app library's custom helper (shrunk name d): checks the portal's android_version record on the server the app's settings name, and downloads the package.
package com.vector.update_app.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class d {
    /** the portal's server setting ("set" preferences, key server_slave) */
    private static final String PREFS = "set";
    private static final String KEY_SERVER = "server_slave";
    private static int themeColor;

    /** The colour of the update dialog. */
    public static void a(int color) {
        themeColor = color;
    }

    public static void a(Context context, c callback) {
        a(context, false, callback);
    }

    /**
     * Asks the server for the newest version; callback.a() when there is none or the check fails,
     * else callback.a(name, package url, whether the installed version is below the minimum).
     */
    public static void a(final Context context, boolean showDialog, final c callback) {
        final Context app = context.getApplicationContext();
        final String server = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SERVER, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = null, url = null;
                boolean must = false;
                try {
                    JSONObject info = new JSONObject(new String(get(server + "android_version"), "UTF-8"));
                    long current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
                    JSONArray stores = info.getJSONArray("app_store");
                    JSONObject newest = null;
                    for (int i = 0; i < stores.length(); i++) {
                        JSONObject s = stores.getJSONObject(i);
                        if (newest == null || s.getLong("version_code") > newest.getLong("version_code"))
                            newest = s;
                    }
                    if (newest != null && newest.getLong("version_code") > current) {
                        name = newest.optInt("major_version") + "." + newest.optInt("minor_version");
                        url = newest.getString("url");
                        JSONObject min = info.optJSONObject("min_version");
                        must = min != null && min.getLong("version_code") > current;
                    }
                } catch (Exception e) {
                    name = null;
                }
                final String n = name, u = url;
                final boolean m = must;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (n == null)
                            callback.a();
                        else
                            callback.a(n, u, m);
                    }
                });
            }
        }).start();
    }

    /** Downloads url into the app's files, then hands the file to callback.a(File). */
    public static void a(final Context context, final String url, final b callback) {
        final File target = new File(context.getApplicationContext().getExternalFilesDir(null), "update.apk");
        callback.a();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    OutputStream out = new FileOutputStream(target);
                    out.write(get(url));
                    out.close();
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String err = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (err != null)
                            callback.a(err);
                        else
                            callback.a(target);
                    }
                });
            }
        }).start();
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        if (conn.getResponseCode() >= 400)
            throw new Exception("HTTP " + conn.getResponseCode());
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            bo.write(buf, 0, n);
        in.close();
        return bo.toByteArray();
    }
}
