/*
 * Static helpers for the module: MD5 hashing and request signing, URL encoding, an origin check
 * against the school web page, small type and null helpers, date-to-weekday lookup, and device,
 * version, IP and media-path queries. Most lookups return "" on failure instead of throwing.
 */
package com.dalrero.kindergarten.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalrero.kindergarten.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collections;

import rx.Subscription;

/**
 * 通用工具: 加密签名、类型转换、设备信息
 */
public class AppUtils {
    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index value-1 puts Sunday
     * first.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * MD5, 小写十六进制
     */
    public static String encrypt(String text) {
        try {
            // MD5 gives 16 bytes, so the result is 32 hex characters. The & 0xff turns a negative
            // byte into 0..255: byte -1 becomes 255, which prints as "ff", not "ffffffff".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 签名: 按参数名排序后的参数值依次相连, 末尾加 "TOKEN_KEY", 再取 MD5
     */
    public static String sign(String... values) {
        // The values are joined in the order passed, with no sorting here, so callers must pass
        // them already ordered by parameter name: sign("a", "b") hashes "abTOKEN_KEY". A null
        // value adds the text "null".
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            sb.append(value);
        }
        sb.append("TOKEN_KEY");
        return encrypt(sb.toString());
    }

    /**
     * 网页来源是否为本应用页面 (与 AppConfig.webUrl 的协议、主机、端口相同)
     */
    public static boolean isAppOrigin(String origin) {
        Uri originUri = Uri.parse(origin);
        Uri appUri = Uri.parse(AppConfig.webUrl);
        return originUri.getHost() != null
                && TextUtils.equals(originUri.getScheme(), appUri.getScheme())
                && TextUtils.equals(originUri.getHost(), appUri.getHost())
                && originUri.getPort() == appUri.getPort();
    }

    /**
     * URL编码 (UTF-8), 读取处用 URLDecoder 解码
     */
    public static String encode(String text) {
        try {
            // URLEncoder turns a space into "+", not "%20".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object o) {
        // Unchecked, so a wrong type only fails at the caller's assignment or cast, as in
        // MainActivity's (Boolean) cast.
        return (T) o;
    }

    public static <T> T checkNotNull(T o) {
        if (o == null) {
            throw new NullPointerException();
        }
        return o;
    }

    /**
     * Accepts null and does nothing for a subscription that is already unsubscribed.
     */
    public static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public static boolean isValidPassword(String pwd) {
        // matches needs the whole string to fit: 6 to 16 ASCII letters or digits. "abc12" (5
        // characters) and null give false.
        return pwd != null && pwd.matches("[0-9A-Za-z]{6,16}");
    }

    /**
     * yyyy-MM-dd 对应的星期, 如 "星期六"
     */
    public static String getWeekday(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            // The date is parsed in the default time zone; input that does not parse gives "".
            calendar.setTime(TimeUtil.DATE_FORMAT.parse(date));
        } catch (ParseException e) {
            return "";
        }
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID can be null; it is mapped to "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Returns the first address that is not loopback and has 4 bytes (IPv4), in the order the
     * system lists interfaces. It gives "" if there is none or the lookup throws; a null interface
     * list also ends up there through the caught exception.
     */
    public static String getIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * 选中的图片或视频的文件路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file URI already holds the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other URIs are queried for the media DATA column. The cursor is closed in finally. If
        // the query gives no cursor or no rows, the URI's own path is returned.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return uri.getPath();
    }
}
