/*
 * Static helpers with no shared state: date checks on strings in yyyy-MM-dd form, some with a time
 * part, a mobile number check, MD5 hex hashing, a flat map-to-JSON builder, a loading dialog and a
 * single-key JSON lookup. Each date method builds its own SimpleDateFormat, which uses the default
 * locale and time zone. Most helpers catch parse errors and return a default value instead of
 * throwing.
 */
package com.melsadex.join.homed.mobile.pingyao.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.R;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * Returns today.compareTo(parsed time): 1 for a past "yyyy-MM-dd HH:mm" time and -1 for a
     * future one. A string that cannot be parsed gives 0, the same as an exact match.
     */
    public static int compareDate(String first) {
        int flag = 0;
        try {
            Date today = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date second = df.parse(first);
            if (null != second) {
                flag = today.compareTo(second);
            }
        } catch (Exception e) {

        }
        return flag;

    }

    /**
     * Accepts exactly 11 digits starting with 1, the same rule AutoLoginHandler uses for login
     * type 3; a null argument makes matcher throw, which is caught and gives false.
     */
    public static boolean checkMobileNumber(String mobileNumber) {
        boolean flag = false;
        try {
            Pattern regex = Pattern.compile("^1[0-9]{10}$");
            Matcher matcher = regex.matcher(mobileNumber);
            flag = matcher.matches();
        } catch (Exception e) {

        }
        return flag;

    }

    /**
     * True for anything Double.parseDouble accepts, such as "3", "1e3" or "NaN".
     */
    public static boolean isDouble(String str) {
        boolean flag = false;
        try {
            Double.parseDouble(str);
            flag = true;
        } catch (NumberFormatException e) {

        }
        return flag;

    }

    /**
     * Pattern "E" gives the short weekday name in the default locale; an unparsable date returns
     * an empty string.
     */
    public static String getWeekday(String sDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("E");
        Date date = null;
        try {
            date = dateFormat.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return "";
        }
        return weekdayFormat.format(date);

    }


    /**
     * Any parse failure returns the current date and time instead of null, so a caller cannot tell
     * bad input from now.
     */
    public static Date getDate(String date) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            return df.parse(date);
        } catch (Exception e) {
            return new Date();
        }

    }

    /**
     * 判断时间是不是今天
     *
     * @return
     */
    public static boolean isToday(String date) {
        // Year, month and day-of-month are compared separately, so the time of day does not
        // matter; an unparsable string gives false.
        boolean flag = false;
        try {
            Date today = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date oneDate = df.parse(date);

            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(today);
            Calendar selectCalendar = Calendar.getInstance();
            selectCalendar.setTime(oneDate);
            boolean yearFlag = nowCalendar.get(Calendar.YEAR) == selectCalendar
                    .get(Calendar.YEAR);
            boolean monthFlag = (nowCalendar.get(Calendar.MONTH) == selectCalendar
                    .get(Calendar.MONTH));
            boolean dayFlag = (nowCalendar.get(Calendar.DATE) == selectCalendar
                    .get(Calendar.DATE));
            if (yearFlag && monthFlag && dayFlag) {
                flag = true;
            }
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * Uses the same field comparison as isToday, but against the current date moved one day ahead.
     */
    public static boolean isTomorrowDate(String date) {
        boolean flag = false;
        try {
            Date today = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date oneDate = df.parse(date);

            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(today);
            // move to tomorrow so month and year boundaries are handled
            nowCalendar.add(Calendar.DATE, 1);
            Calendar selectCalendar = Calendar.getInstance();
            selectCalendar.setTime(oneDate);
            boolean yearFlag = nowCalendar.get(Calendar.YEAR) == selectCalendar
                    .get(Calendar.YEAR);
            boolean monthFlag = (nowCalendar.get(Calendar.MONTH) == selectCalendar
                    .get(Calendar.MONTH));
            boolean dayFlag = (nowCalendar.get(Calendar.DATE) == selectCalendar
                    .get(Calendar.DATE));
            if (yearFlag && monthFlag && dayFlag) {
                flag = true;
            }
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * Example: a time 5 minutes ago ends 5 minutes from now and gives 1. One 11 minutes ago ended
     * a minute ago and gives 0, as does a string not in yyyy-MM-dd HH:mm:ss form.
     */
    public static int compareDateLess(String first) {
        int flag = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date second = df.parse(first);
            if (null != second) {
                // 1 while the given time plus 10 minutes is still in the future
                Calendar nowCalendar = Calendar.getInstance();
                nowCalendar.setTime(second);
                nowCalendar.add(Calendar.MINUTE, 10);
                Date endTime = nowCalendar.getTime();
                long remaining = endTime.getTime() - new Date().getTime();
                if (remaining > 0) {
                    flag = 1;
                }
            }
        } catch (Exception e) {

        }
        return flag;

    }

    /**
     * Produces a 32-character lowercase hex digest. It returns an empty string only if MD5 is
     * unavailable, while an encoding failure leaves through the declared exception.
     */
    public static String md5Encode(String inStr) throws Exception {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        byte[] byteArray = inStr.getBytes("UTF-8");

        byte[] md5Bytes = md5.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();

        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking with 0xff turns the signed byte into 0..255, so -1 becomes 255 and prints as
            // "ff".
            int val = md5Bytes[i] & 0xff;

            // Values below 16 get a leading zero to keep two characters per byte: 10 becomes "0a".
            if (val < 16) {
                hexValue.append("0");
            }

            hexValue.append(Integer.toHexString(val));
        }

        return hexValue.toString();
    }

    /**
     * Hashes the concatenated arguments and keeps characters 8 to 23 of the 32-character hex, a
     * 16-character middle slice; any failure or a digest of another length yields an empty string.
     */
    public static String subStringMd5String(String... inStr) {
        String md5Hex = "";
        String inputStr = "";
        for (String string : inStr) {
            inputStr += string;
        }
        try {
            md5Hex = md5Encode(inputStr);
            if (md5Hex.length() == 32)
                md5Hex = md5Hex.substring(8, 24);
            else
                md5Hex = "";
        } catch (Exception e) {
            e.printStackTrace();
            md5Hex = "";
        }

        return md5Hex;
    }

    /**
     * Builds the object by hand with every value quoted as a string, so {a=1} becomes {"a":"1"};
     * key order follows the map's iteration order.
     */
    public static String mapToJson(Map<String, String> map) {
        String jsonStr = "{}";
        if (map == null || map.isEmpty()) {
            return jsonStr;
        } else {
            jsonStr = "{";
            Set<?> keySet = map.keySet();
            for (Object key : keySet) {
                jsonStr += "\"" + key + "\":\"" + map.get(key) + "\",";
            }
            // Drops the comma left after the last pair.
            jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
            jsonStr += "}";
            Log.i("mapjson", "jsonStr:" + jsonStr);
        }
        return jsonStr;
    }

    /**
     * Returns a 14-digit local timestamp, from year down to seconds.
     */
    public static String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        Date nowDate = new Date();
        return df.format(nowDate);
    }

    /**
     * Puts the given message into the loading layout and returns the dialog without showing it;
     * the caller decides when to call show().
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // 首先得到整个View
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading_layout, null);
        // 获取整个布局
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        TextView tipTextView = (TextView) v.findViewById(R.id.loading_text);
        tipTextView.setText(msg);
        // 创建自定义样式Dialog
        Dialog loadingDialog = new Dialog(context, R.style.loginDialogStyle);
        loadingDialog.setCancelable(false); // 不可以用“返回键”取消
        // The dialog_view layout found above becomes the content, at full width and height.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;
    }

    /**
     * Returns "" for empty input or a missing key and "bad operation" for text that is not a JSON
     * object; non-string values come back in string form, so 5 gives "5".
     */
    public static String getValueByKey(String jsonStr, String key) {
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has(key)) {
                value = jsonObject.getString(key);
            }
        } catch (JSONException e) {
            value = "bad operation";
            Log.d("py", e.getMessage());
            e.printStackTrace();
        }
        return value;
    }
}
