/*
 * Checks a server for a newer build of the app, shows an update dialog, downloads the package
 * through the system DownloadManager and opens the installer when the download finishes.
 * checkUpdate fetches a JSON record, picks the entry for the caller's store and compares its
 * version code with the installed one to choose a forced or an optional dialog; checkForUpdate
 * does a simpler check against a properties file. Both dialogs start downloadApk, which enqueues
 * the download and saves its id in the preferences held in the static sp. downloadCompleteReceiver
 * and checkDownloadStatus read that id back to launch the installer, so sp must be assigned before
 * either of them runs. All state lives in static fields shared by every caller.
 */
package com.melsadex.join.homed.update;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.UpdateInfo;
import com.melsadex.join.homed.helper.NetWorkUtils;
import com.melsadex.join.homed.lib.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class UpdateHelper {
    /**
     * File name appended to UPDATE_HOST by DownloadApk; the downloaded copy itself is always saved
     * as update.apk by downloadApk.
     */
    public final static String DOWNLOAD_APP_FILE = "HomedMobile.apk";
    public final static String TAG = "UpdateHelper";
    /**
     * Mutable: checkUpdate overwrites it with Config.SERVER_SLAVE, so later calls to
     * checkForUpdate and DownloadApk build their URLs on that host rather than the initial one.
     */
    public static String UPDATE_HOST = Config.UPDATE_URL;
    /**
     * Computed once at class load from the initial host; it does not follow later changes to
     * UPDATE_HOST.
     */
    public static String URL_META = UPDATE_HOST + "version.properties";
    /**
     * Last version code read from the app-info preferences by showSelectUpdateDialog; if that read
     * throws, the value from an earlier call stays in place.
     */
    static long version_code;
    /**
     * Holds the properties parsed by the most recent checkForUpdate response.
     */
    public static Properties prop = null;
    /**
     * A value of -1 means no tint; any other value is applied to the find text and the line view
     * in both dialogs.
     */
    public static int ThemeColor = -1;
    /**
     * Preference key, in the "AppUpdate" file, for the id of the current DownloadManager job; -1
     * means no job is tracked.
     */
    public final static String PROP_DOWNLOAD_ID = "download_id";
    public final static String PROP_VER_CODE="app.version.code";
    public final static String PROP_VER_MAJOR="app.version.major";
    public final static String PROP_VER_MINOR="app.version.minor";
    /**
     * Filled by checkUpdate from the latest response and read by both dialogs to list the changes,
     * so a dialog shows whatever the last response held.
     */
    static List<String> update_content;
    /**
     * Only the most recently built dialog is kept; the ok buttons dismiss whatever this field
     * points to at click time.
     */
    static AlertDialog dialog;
    static boolean remind = true;
    private static String SP_KEY_APP_INFO = "homed_app_info";
    private static String APP_VERSION_CODE = "version_code";
    private static String APP_VERSION_REMIND = "remind";
    /**
     * Shared toggle behind the "do not remind" row; it persists across dialogs, so the checkbox
     * state after a tap depends on earlier taps too.
     */
    private static boolean click = false;
    /**
     * Must be assigned (by checkUpdate, checkForUpdate or DownloadApk) before checkDownloadStatus,
     * downloadApk or the receiver use it.
     */
    public static SharedPreferences sp;

    /**
     * Runs the store-based check. A finished earlier download is handled first: if it launches the
     * installer, the method returns without notifying the listener. Otherwise the receiver is
     * registered and the JSON record is fetched without cache. Every failure path reports
     * onResult(false).
     */
    public static void checkUpdate(final Context ctx, final boolean showNotify, final String storeName, final UpdateResultListenner listenner) {
        sp = ctx.getSharedPreferences("AppUpdate", Context.MODE_PRIVATE);
        // Reading -1 when nothing is stored makes the query match no row, so the check returns
        // false and the update check goes ahead.
        boolean success = checkDownloadStatus(ctx, sp.getLong(PROP_DOWNLOAD_ID, -1));
        if (success) return;
        registerDownloadReceiver(ctx);
        // the update record stands on the portal server the settings name
        UPDATE_HOST = Config.SERVER_SLAVE;
        // The callback receives the raw response text, or null on failure, which leads to the
        // final else branch.
        JSONApiHelper.callJSONAPI(ctx, JSONApiHelper.CallbackType.NoCache, UPDATE_HOST + "android_version", null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String tips) {
                if (tips != null) {
                    Gson gson = new GsonBuilder().create();
                    UpdateInfo version = gson.fromJson(tips, UpdateInfo.class);
                    // A record without a minimum version is treated as "no update" even if store
                    // entries exist.
                    UpdateInfo.minVersion minVersion = version.getMin_version();
                    update_content = version.getUpdate_content();
                    if (minVersion == null) {
                        if (listenner != null)
                            listenner.onResult(false);
                    } else {

                        List<UpdateInfo.storeVersion> apps = version.getApp_store();
                        if (apps == null || apps.size() <= 0) {
                            if (listenner != null)
                                listenner.onResult(false);
                        } else {
                            UpdateInfo.storeVersion mystore = null;
                            // The loop does not stop at the first match, so when several entries
                            // share the store name the last one wins.
                            for (UpdateInfo.storeVersion storeVersion : apps) {
                                if (storeVersion.getStore_name().equals(storeName)) {
                                    mystore = storeVersion;
                                }
                            }
                            if (mystore == null) {
                                if (listenner != null)
                                    listenner.onResult(false);
                            } else {
                                try {
                                    PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                                    // android：versionCode的值
                                    long currentVersion = pi.versionCode;
                                    // Example with installed code 10: min 12 and store 13 gives
                                    // the forced dialog; min 12 and store 11 reports false because
                                    // this store cannot reach the minimum; min 8 and store 11
                                    // gives the optional dialog; store 10 or lower reports false.
                                    if (minVersion.getVersion_code() > currentVersion) {
                                        //自动升级（不可忽略）
                                        if (mystore.getVersion_code() < minVersion.getVersion_code()) {
                                            if (listenner != null)
                                                listenner.onResult(false);
                                        } else {
                                            if (showNotify)
                                                showUpdateDialog(true, ctx, mystore);
                                            if (listenner != null) {
                                                listenner.onResult(true);
                                                // showUpdate is only called after onResult(true),
                                                // with the matched store entry.
                                                listenner.showUpdate(mystore);
                                            }
                                        }
                                    } else if (mystore.getVersion_code() > currentVersion) {
                                        //直接弹窗，可以忽略
                                        if (showNotify)
                                            showUpdateDialog(false, ctx, mystore);
                                        if (listenner != null) {
                                            listenner.onResult(true);
                                            listenner.showUpdate(mystore);
                                        }
                                    } else {
                                        if (listenner != null)
                                            listenner.onResult(false);
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    if (listenner != null)
                                        listenner.onResult(false);
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    if (listenner != null)
                        listenner.onResult(false);
                }
            }
        });
    }

    /**
     * Chooses between the forced dialog (ismust true) and the optional one, which applies its own
     * remind rules.
     */
    static void showUpdateDialog(boolean ismust, Context ctx, UpdateInfo.storeVersion storeVersion) {
        Log.d(TAG, "---showUpdateDialog");
        if (ismust)
            showMustUpdateDialog(ctx, storeVersion);
        else
            showSelectUpdateDialog(ctx, storeVersion);
    }

    /**
     * Forced update: the dialog cannot be cancelled, the remind row is hidden, and the second
     * button ends the whole process instead of closing the dialog.
     */
    public static void showMustUpdateDialog(final Context ctx, final UpdateInfo.storeVersion storeVersion) {
        dialog = new AlertDialog.Builder(ctx).create();
        dialog.setCancelable(false);
        // The dialog is shown before the custom layout is put into its window, and all the views
        // below are looked up in that window.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_update_1);
        window.setGravity(Gravity.CENTER);
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        TextView versionView = (TextView) window.findViewById(R.id.updateversion);
        TextView updatecontenttitle = (TextView) window.findViewById(R.id.updatecontenttitle);
        TextView contentView = (TextView) window.findViewById(R.id.updatecontent);
        final CheckBox checkbox_not_remind = (CheckBox) window.findViewById(R.id.not_remind);
        TextView ok = (TextView) window.findViewById(R.id.update_ok);
        TextView cancel = (TextView) window.findViewById(R.id.update_cancel);
        TextView find = (TextView) window.findViewById(R.id.find);
        View line = (View) window.findViewById(R.id.line);

        // The try block keeps a missing find or line view in the layout from stopping the dialog
        // setup.
        if (ThemeColor != -1) {
            try {
                find.setTextColor(ThemeColor);
                line.setBackgroundColor(ThemeColor);
            } catch (Exception e) {
            }
        }
        final LinearLayout not_remind_latout = (LinearLayout) window.findViewById(R.id.not_remind_latout);
        not_remind_latout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is set from the static toggle rather than from its own state, then
                // the toggle flips.
                checkbox_not_remind.setChecked(!click);
                click = !click;
            }
        });
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        String title = ctx.getResources().getString(R.string.version_title);
        // The version title joins major and minor with a dot, e.g. major 2 and minor 5 give "2.5"
        // in the format string's second slot.
        title = String.format(title, getApplicationName(ctx), storeVersion.getMajor_version() + "." + storeVersion.getMinor_version());
        versionView.setText(title);
        // A null list is replaced by an empty one, so both the null and the empty case hide the
        // change-list views.
        if (update_content == null) update_content = new ArrayList<>();
        if (update_content.size() == 0) {
            updatecontenttitle.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        } else {
            String content = "";
            // Items are numbered from 1, each ends with ";" and all but the first start on a new
            // line, e.g. ["a","b"] becomes "1、a;" then a line "2、b;".
            for (int i = 0; i < update_content.size(); i++) {
                if (i == 0)
                    content = content + (i + 1) + "、" + update_content.get(i) + ";";
                else
                    content = content + '\n' + (i + 1) + "、" + update_content.get(i) + ";";
            }
            contentView.setText(content);
        }
        // The cancel button is relabelled as an exit action, matching its handler below.
        cancel.setText(R.string.exit_app);
        not_remind_latout.setVisibility(View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the download before the dialog closes; with no URL, downloadApk does
                // nothing and the dialog still closes.
                downloadApk(ctx, storeVersion.getUrl());
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });
    }

    /**
     * Optional update dialog. It compares the store version with the version saved the last time
     * the user dismissed it: equal with remind off stays silent, lower saved code or equal with
     * remind on shows the dialog, and a higher saved code only logs.
     */
    public static void showSelectUpdateDialog(final Context ctx, final UpdateInfo.storeVersion storeVersion) {

        final SharedPreferences appInfo = ctx.getSharedPreferences(SP_KEY_APP_INFO, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = appInfo.edit();
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // When nothing is saved yet, the installed versionCode is the default, so a first run
            // with store code above it shows the dialog.
            version_code = appInfo.getLong(APP_VERSION_CODE, info.versionCode);
            remind = appInfo.getBoolean(APP_VERSION_REMIND, true);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        // Example: the user dismisses version 11 with the box ticked, which saves 11 and false,
        // and the dialog stays hidden for 11. When the server offers 12, the saved 11 is lower and
        // the dialog returns.
        if (version_code == storeVersion.getVersion_code() && !remind) {
            Log.d(TAG, "该版本不需要提示更新");

        } else if (version_code < storeVersion.getVersion_code() || (version_code == storeVersion.getVersion_code() && remind)) {
            dialog = new AlertDialog.Builder(ctx).create();
            // Unlike the forced dialog, this one keeps the default cancelable setting.
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_update_1);
            window.setGravity(Gravity.CENTER);
            window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            TextView versionView = (TextView) window.findViewById(R.id.updateversion);
            TextView updatecontenttitle = (TextView) window.findViewById(R.id.updatecontenttitle);
            TextView contentView = (TextView) window.findViewById(R.id.updatecontent);
            TextView find = (TextView) window.findViewById(R.id.find);
            View line = (View) window.findViewById(R.id.line);
            if (ThemeColor != -1) {
                try {
                    find.setTextColor(ThemeColor);
                    line.setBackgroundColor(ThemeColor);
                } catch (Exception e) {
                }
            }

            final CheckBox checkbox_not_remind = (CheckBox) window.findViewById(R.id.not_remind);
            TextView ok = (TextView) window.findViewById(R.id.update_ok);
            TextView cancel = (TextView) window.findViewById(R.id.update_cancel);
            final LinearLayout not_remind_latout = (LinearLayout) window.findViewById(R.id.not_remind_latout);
            not_remind_latout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkbox_not_remind.setChecked(!click);
                    click = !click;
                }
            });
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            String title = ctx.getResources().getString(R.string.version_title);
            title = String.format(title, getApplicationName(ctx), storeVersion.getMajor_version() + "." + storeVersion.getMinor_version());
            versionView.setText(title);
            if (update_content == null) update_content = new ArrayList<>();
            if (update_content.size() == 0) {
                updatecontenttitle.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
            } else {
                String content = "";
                for (int i = 0; i < update_content.size(); i++) {
                    if (i == 0)
                        content = content + (i + 1) + "、" + update_content.get(i) + ";";
                    else
                        content = content + '\n' + (i + 1) + "、" + update_content.get(i) + ";";
                }
                contentView.setText(content);
            }
            // Accepting does not write the preferences, so the saved version and remind flag are
            // left as they were.
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    downloadApk(ctx, storeVersion.getUrl());
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Both branches save the offered version code; only the remind flag
                            // differs, true when the box is unticked so the same version is
                            // offered again next time.
                            if (checkbox_not_remind.isChecked()) {
                                editor.putLong(APP_VERSION_CODE, storeVersion.getVersion_code());
                                editor.putBoolean(APP_VERSION_REMIND, false);
                                // commit writes synchronously, so the choice is on disk before the
                                // dialog closes.
                                editor.commit();
                            } else {
                                editor.putLong(APP_VERSION_CODE, storeVersion.getVersion_code());
                                editor.putBoolean(APP_VERSION_REMIND, true);
                                editor.commit();
                            }
                            dialog.dismiss();
                        }
                    }

            );
        } else {
            Log.d(TAG, "版本更新其他情况");
        }
    }

    /**
     * Returns the label the package manager reports for this app, cast to String. An empty label
     * is replaced by a fixed fallback built into the code.
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        if (applicationName != null && applicationName.length() == 0)
            applicationName = "\u5bb6\u5cea\u667a\u80fd";
        return applicationName;
    }

    /**
     * Callback for checkUpdate and checkForUpdate: onResult tells whether a newer version exists,
     * and showUpdate, used only by checkUpdate, passes the chosen store entry.
     */
    public interface UpdateResultListenner {
        void onResult(boolean result);

        void showUpdate(UpdateInfo.storeVersion storeVersion);
    }

    /**
     * Simpler check that reads a properties file from UPDATE_HOST and compares its
     * app.version.code with the installed code; it never shows a dialog.
     */
    public static void checkForUpdate(final Context ctx, final boolean showNotify, final UpdateResultListenner listenner) {
        sp = ctx.getSharedPreferences("AppUpdate", Context.MODE_PRIVATE);
        JSONApiHelper.callJSONAPI(ctx, JSONApiHelper.CallbackType.NoCache, UPDATE_HOST + "version.properties", null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String tips) {
                try {
                    prop = new Properties();
                    // A null response throws here and ends in the catch block, which reports
                    // false.
                    prop.load(new ByteArrayInputStream(tips.getBytes()));
                    String onlineVersionCode = prop.getProperty(PROP_VER_CODE);//获取服务器上app版本号
                    PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                    long currentVersion = pi.versionCode; // android：versionCode的值
                    // A missing or non-numeric version code throws NumberFormatException, which is
                    // caught and reported as false. Example: "12" against installed 10 reports
                    // true.
                    if (Integer.valueOf(onlineVersionCode) > currentVersion) {
                        if (listenner != null)
                            listenner.onResult(true);
                        if (!showNotify)
                            return;
                        String version = prop.getProperty(PROP_VER_MAJOR) + prop.getProperty(PROP_VER_MINOR);
                    }
                    else {
                        if (listenner != null)
                            listenner.onResult(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listenner != null)
                        listenner.onResult(false);
                }
            }
        });
    }


    /**
     * Removes every file ending in .apk, in any letter case, directly inside the app's external
     * files directory, including update.apk written by downloadApk. Subfolders are not visited; a
     * null or missing directory leaves the method with nothing deleted.
     */
    public static void deleteApks(Context ctx) {
        File dir = ctx.getExternalFilesDir(null);
        System.out.println("folder:" + dir);
        if (dir != null && dir.isDirectory()) {
            File files[] = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    System.out.println("f.name:" + f.getName());
                    try {
                        if (f.getName().toLowerCase().endsWith(".apk"))
                            f.delete();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Downloads the fixed package file from UPDATE_HOST. Old packages are removed and the receiver
     * is registered first; if the tracked download has already succeeded, the installer opens and
     * no new download starts.
     */
    public static void DownloadApk(Context ctx) {
        deleteApks(ctx);
        registerDownloadReceiver(ctx);
        // sp is assigned here because checkDownloadStatus and downloadApk both read and write
        // through it.
        sp = ctx.getSharedPreferences("AppUpdate", Context.MODE_PRIVATE);
        long currentId = sp.getLong(PROP_DOWNLOAD_ID, -1);
        boolean success = checkDownloadStatus(ctx, currentId);
        if (success) return;
        downloadApk(ctx, UPDATE_HOST + DOWNLOAD_APP_FILE);
        Toast.makeText(ctx, "已经开始下载...", Toast.LENGTH_SHORT).show();
    }

    public static void unregisterDownloadReceiver(Context ctx) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // should only follow registerDownloadReceiver on the same context.
        ctx.unregisterReceiver(downloadCompleteReceiver);
    }

    public static void registerDownloadReceiver(Context ctx) {
        String intentName = DownloadManager.ACTION_DOWNLOAD_COMPLETE;
        IntentFilter downloadCompleteIntentFilter = new IntentFilter(intentName);
        // The receiver is one shared static instance, registered for every download-complete
        // broadcast; the id check inside onReceive filters out other apps' downloads.
        ctx.registerReceiver(downloadCompleteReceiver, downloadCompleteIntentFilter);
    }

    /**
     * Returns true only when the given download has succeeded and the installer activity started;
     * in that case the stored id is reset to -1 so the same file is not installed twice. Paused,
     * pending, running, failed and unknown ids all return false.
     */
    static public boolean checkDownloadStatus(Context ctx, long downloadId) {
        System.out.println("checkDownloadStatus,start");
        DownloadManager downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
        } catch (Exception ex) {
            Log.i(TAG, "query exception:" + ex.toString());
            return false;
        }
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // Reads the status of the single row matched by the id filter; no row means
                    // the id is unknown to the DownloadManager.
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                            String url = c.getString(columnIndex);
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The local URI of the finished file is opened with the
                                // package-archive type, so the system installer handles it.
                                intent.setDataAndType(Uri.parse(url), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ctx.startActivity(intent);
                                // Uses the static sp, so this throws if no caller has assigned it;
                                // the exception is caught and the receiver is unregistered.
                                sp.edit().putLong(PROP_DOWNLOAD_ID, -1).commit();
                                return true;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                ctx.unregisterReceiver(downloadCompleteReceiver);
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    // Closing in finally releases the cursor on every path, including the early
                    // return after a successful launch.
                    c.close();
                } catch (Exception ex) {
                }
            }
        }
        return false;
    }

    /**
     * Fires for every completed system download; the installer is started only when the
     * broadcast's id equals the stored id.
     */
    public static BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("UpdateHelper,downloadCompleteReceiver start");
            long currentId = sp.getLong(PROP_DOWNLOAD_ID, -1);
            // A broadcast without the extra yields 0, which cannot equal the -1 that stands for
            // "no tracked download".
            if (currentId == intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)) {
                checkDownloadStatus(context, sp.getLong(PROP_DOWNLOAD_ID, -1));
            }
        }
    };

    /**
     * Starts a new download unless the tracked one is still active. If the system download
     * provider is disabled, the user is sent to its settings page instead.
     */
    public static void downloadApk(Context ctx, final String url) {
        if (url == null) return;
        if (!isDownloadManagerAvailable(ctx)) {
            Log.d(TAG, "设备不支持下载或系统的下载器被禁用");
            Toast.makeText(ctx, "您的设备不支持下载或系统的下载器被禁用", Toast.LENGTH_LONG).show();
            // 跳转到应用详情
            String packageName = "com.android.providers.downloads";
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            // Opens the app-details settings screen of the downloads provider so the user can
            // enable it.
            ctx.startActivity(intent);
        } else {
            try {
                DownloadManager downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(sp.getLong(PROP_DOWNLOAD_ID, -1));
                Cursor cursor = downloadManager.query(query);
                if (cursor != null) {
                    // DownloadManager statuses are bit flags (pending 1, running 2, paused 4,
                    // successful 8, failed 16), and the mask is 24. Running gives 2 & 24 = 0, so
                    // the "already queued" toast appears; failed gives 16 & 24 = 16, so a new
                    // request is made.
                    if (!cursor.moveToFirst() || (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                            & (DownloadManager.STATUS_FAILED | DownloadManager.STATUS_SUCCESSFUL)) != 0) {
                        // No download, or only a failed or finished one: start a new download
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        // Only Wi-Fi is allowed, so on other networks the request waits in the
                        // queue.
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                        request.setTitle(getApplicationName(ctx) + "正在更新..."); //通知栏
                        request.setVisibleInDownloadsUi(false);
                        // The target is fixed to update.apk in the app's external files directory,
                        // which deleteApks clears.
                        request.setDestinationInExternalFilesDir(ctx, null, "update.apk");
                        long downloadId = downloadManager.enqueue(request);
                        // The new id replaces the old one, so the receiver and checkDownloadStatus
                        // follow this download from now on.
                        sp.edit().putLong(PROP_DOWNLOAD_ID, downloadId).commit();
                        // When the network type reported by the helper is not 4, a long toast is
                        // shown about the Wi-Fi wait.
                        if (NetWorkUtils.getNetWorkType(ctx) != 4) {
                            Toast.makeText(ctx, "安装包将在Wifi联网的情况自动下载", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(ctx, "安装包已加入下载队列，请勿重复下载", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                // Any failure while querying or enqueueing is logged and ends with a toast; no
                // download id is saved.
                Log.d(TAG, "update download happen exception:" + e.getMessage());
                Toast.makeText(ctx, "下载更新应用失败，请您去应用市场升级更新", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reports whether the system downloads provider is usable. Default or enabled states return
     * true and every disabled state returns false; below Gingerbread, or when the lookup throws
     * (e.g. the package does not exist), false is returned.
     */
    public static boolean isDownloadManagerAvailable(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                final String packageName = "com.android.providers.downloads";
                int state = context.getPackageManager().getApplicationEnabledSetting(packageName);
                if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                        state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                        state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED)
                    return false;
                return true;
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception:" + e.getMessage());
        }
        return false;
    }
}
