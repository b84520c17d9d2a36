/*
 * Static helpers for screen metrics, text wrapping, hashing, time and duration formatting, asset
 * reading and device identity. Most of them catch their own exceptions and return a fallback, such
 * as an empty string, zero or a random id, instead of throwing. ellipsizeOnLayout and wrapText
 * work as a pair: the first waits for layout so the TextView has a real width, and the second
 * breaks the text to that width with explicit newlines.
 */
package com.briverex.party.pingyao.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Formatter;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class CommonUtil {

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return 状态栏高度(px)
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier looks up the platform dimen by name and returns 0 when no such dimen
        // exists; the result is that dimen converted to pixels for the current display.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj) {
        // Because of erasure nothing is checked here; a wrong type fails with ClassCastException
        // where the caller assigns or uses the result.
        return (T) obj;
    }

    /**
     * @param duration 时长(秒)
     * @return HH:mm:ss
     */
    public static String formatDuration(long duration) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // Example: 3725 gives 5 seconds, 62 % 60 = 2 minutes and 1 hour, so "01:02:05"; hours are
        // not wrapped at 24, so 90000 gives "25:00:00".
        long seconds = duration % 60;
        long minutes = (duration / 60) % 60;
        long hours = duration / 3600;

        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    public static String readAssetText(Context context, String name) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(name)));
            String temp;
            while ((temp = reader.readLine()) != null) {
                // Lines are joined with no separator, so the asset's line breaks are lost; on
                // IOException whatever was read so far is returned, which may be empty.
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    public static String md5(String source) {
        try {
            MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            md.update(source.getBytes());

            // Signum 1 makes the digest a positive number, and %032x pads it with leading zeros to
            // the full 32 hex digits.
            BigInteger hash = new BigInteger(1, md.digest());
            return String.format("%032x", hash);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after any exception, including a null source.
        return "";
    }


    /**
     * Orders keys by String.compareTo, the natural string order; a key that is not a String throws
     * ClassCastException.
     */
    static class KeyComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            String s1 = (String) o1;
            String s2 = (String) o2;
            return compareStrings(s1, s2);
        }

        public int compareStrings(String s1, String s2) {
            return s1.compareTo(s2);
        }
    }

    public static <T> Map<String, T> sortMap(Map<String, T> map) {
        // Null or empty input yields null rather than an empty map.
        if (map == null || map.isEmpty()) return null;
        // Example: {"b"=1, "a"=2} comes back iterating "a" then "b"; the result is a new map, so
        // later changes to the input do not reach it.
        Map<String, T> treeMap = new TreeMap<String, T>(new CommonUtil.KeyComparator());
        treeMap.putAll(map);
        return treeMap;
    }


    /**
     * Before the first layout the view's width is 0, so the wrap is deferred until the first
     * global layout pass.
     */
    public static void ellipsizeOnLayout(final TextView mTextView) {
        mTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the wrap runs once; setText triggers
                // another layout, which would otherwise call this again.
                mTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                String wrappedText = CommonUtil.wrapText(mTextView);
                if (!TextUtils.isEmpty(wrappedText)) {
                    mTextView.setText(wrappedText);
                }
            }
        });
    }

    public static long parseDateToSeconds(String date) {
        // The string is parsed in the device's default time zone; a string that does not match
        // this pattern makes the method return 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long seconds = 0;
        try {
            seconds = format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // getTime is in milliseconds, so dividing by 1000 gives whole seconds.
        return seconds / 1000;
    }

    /**
     * 获取设备ID
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        String imei = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Any exception from the telephony lookup, such as a missing permission, is swallowed
            // and leaves imei null.
            imei = (tm != null ? tm.getDeviceId() : null);
        } catch (Exception e) {
        }
        String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        //wifi
        String wifiMacAddr = null;
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && wifi.getConnectionInfo() != null) wifiMacAddr = wifi.getConnectionInfo().getMacAddress();
        // String concatenation turns each null part into the text "null", so a raw id is still
        // built when some sources are unavailable.
        String rawDeviceId = imei + androidId + wifiMacAddr;

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(rawDeviceId.getBytes(), 0, rawDeviceId.length());
            byte[] digest = md5.digest();
            String deviceId = new String();
            for (int i = 0; i < digest.length; i++) {
                int b = (digest[i] & 0xFF);
                // Bytes up to 15 get a leading zero, so each byte gives two hex digits and the id
                // is 32 characters long.
                if (b <= 15)
                    deviceId += "0";
                deviceId += Integer.toHexString(b);
            }
            deviceId = deviceId.toUpperCase();
            System.err.println("--------------deviceid2:" + deviceId);
            return deviceId;
        } catch (NoSuchAlgorithmException e) {
            //不支持MD5时使用随机UUID
            return UUID.randomUUID().toString();
        }
    }


    /**
     * Rebuilds the text so that every line fits the view's inner width (width minus horizontal
     * padding), measured with the view's own Paint. Lines that already fit are copied whole;
     * longer ones are walked char by char, and a newline goes in before the char that overflows.
     * Example: width 10, each char 4 wide, "abcd": a=4, b=8, c=12 overflows, so a newline is added
     * and c and d start the next line, giving "ab\ncd".
     */
    public static String wrapText(TextView textView) {

        String text = textView.getText().toString();
        Paint textPaint = textView.getPaint();
        float availableWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

        StringBuilder builder = new StringBuilder();
        String[] originalLines = text.replaceAll("\r", "").split("\n");

        for (String line : originalLines) {
            float lineWidth = textPaint.measureText(line);
            if (lineWidth <= availableWidth) {
                builder.append(line);
            } else {
                lineWidth = 0;
                for (int i = 0; i != line.length(); ++i) {
                    char c = line.charAt(i);
                    float charWidth = textPaint.measureText(String.valueOf(c));
                    lineWidth += charWidth;
                    if (lineWidth <= availableWidth || lineWidth == charWidth) {
                        builder.append(c);
                    } else {
                        builder.append("\n");
                        // Stepping back makes the overflowing char be measured again on the new
                        // line; the lineWidth == charWidth test accepts a char wider than the
                        // whole width when it starts a line, so the loop always advances.
                        i--;
                        lineWidth = 0;
                    }
                }
            }
            // Each source line gets a newline here; the last one is removed below unless the
            // original text ended with a newline.
            builder.append("\n");
        }

        // Remove the last newline
        if (!text.endsWith("\n")) {
            // For empty text, split yields one empty line, so the builder holds just "\n" and this
            // deletion leaves an empty string.
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    /*
    * 获取版本名称
    * */
    public static String getVersionName(Context context) {
        // Returns versionName from the app's own package info, or an empty string when the package
        // lookup fails.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

}
