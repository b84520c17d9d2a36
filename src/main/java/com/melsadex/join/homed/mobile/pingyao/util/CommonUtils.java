/*
 * Unrelated static helpers: date parsing and comparison with the current time, a loading dialog,
 * JSON lookup and building, drawable-to-bitmap conversion, an MD5-based signature and a
 * mobile-number check. Many of them swallow parse errors and return a fallback value instead of
 * throwing.
 */
package com.melsadex.join.homed.mobile.pingyao.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

	/**
	 * Negative, zero or positive as now is before, equal to or after expire, given as "yyyy-MM-dd
	 * HH:mm". An unparsable value also gives 0, which looks the same as equal.
	 */
	public static  int compareToNow(String expire){
		Date now=new Date();
		try {

			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(expire);
			return now.compareTo(date);
		}catch (Exception e){
		}

		return 0;
	}


	public static Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent. Only the inner dialog_view layout becomes the dialog's content.
		View v = inflater.inflate(R.layout.dialog_loading_layout, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		TextView tipTextView = (TextView) v.findViewById(R.id.loading_text);
		tipTextView.setText(msg);// 设置加载信息
		Dialog loadingDialog = new Dialog(context, R.style.loginDialogStyle);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;
	}


	/**
	 * 返回时间戳
	 */
	public static String currentTimeStamp() {
		// Gives 14 digits in local time, with hours in 24-hour form.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date currentTime = new Date();
		return formatter.format(currentTime);
	}

	/**
	 * 判定json中的键值
	 */

	public static String getJsonValue(String jsonString, String nameKey) {

		// Empty input or a missing key gives an empty string. Malformed JSON gives the literal
		// "bad operation".
		if (TextUtils.isEmpty(jsonString)) {
			return "";
		}
		String value = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			if (jsonObject.has(nameKey)) {
				value = jsonObject.getString(nameKey);
			}
		} catch (JSONException ex) {
			value = "bad operation";
			Log.d("py", ex.getMessage());
			ex.printStackTrace();
		}

		return value;

	}


	/**
	 * 转换图片为bitmap类型
	 */

	public static Bitmap drawableToBitmap(Drawable drawable) {
// 取 drawable 的颜色格式

		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
// 建立对应 bitmap

		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
// 建立对应 bitmap 的画布

		Canvas canvas = new Canvas(bitmap);
		// The bounds must match the bitmap size before drawing, or the drawable would paint at
		// whatever bounds it already had.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
// 把 drawable 内容画到画布中

		drawable.draw(canvas);
		return bitmap;
	}


	/**
	 * Keys and values are written as JSON strings in the map's iteration order; for example, {a=1,
	 * b=2} gives {"a":"1","b":"2"}. A null or empty map gives {}.
	 */
	public static String mapToJson(Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return "{}";
		}
		String jsonStr = "{";

		for (Object key : params.keySet()) {
			jsonStr += "\"" + key + "\":\"" + params.get(key) + "\",";
		}

		// Drops the trailing comma left by the loop, then closes the brace.
		jsonStr = jsonStr.substring(0, jsonStr.length() - 1) + "}";
		Log.i("devuser", "jsonStr:" + jsonStr);
		return jsonStr;
	}
	/**
	 * Joins all parts in order, hashes them with MD5 and keeps hex characters 8 to 23, the middle
	 * 16 of the 32-character digest. Any failure gives an empty string.
	 */
	public static String computeSign(String

											 ... params) {

		String joined = "";

		for (String s : params) {

			joined += s;

		}

		try {
			String hash = md5(joined);
			return hash.length() == 32 ? hash.substring(8, 24) : "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Matches exactly 11 digits starting with 1. A null string throws inside the try and yields
	 * false.
	 */
	public static boolean isMobileNumber(String str) {
		try {
			String pattern = "^1[0-9]{10}$";
			Matcher matcher = Pattern.compile(pattern).matcher(str);
			return matcher.matches();
		} catch (Exception e) {
			return false;
		}
	}



	/**
	 * Returns the locale's short weekday name for a yyyy-MM-dd date, or an empty string when
	 * parsing fails.
	 */
	public static String getWeekDay(String date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat weekdayFormat=new SimpleDateFormat("E");
		Date dateTime = null;
		try {
			dateTime = dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (dateTime == null) {
			return "";
		}
		return  weekdayFormat.format(dateTime);

	}
	/**
	 * Falls back to the current date and time when the string is not yyyy-MM-dd.
	 */
	public static Date  parseDate(String date){
		try {
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
		   return  simpleDateFormat.parse(date);


		}catch (Exception ex){

		}
		return new Date();
	}
	/**
	 * True only when year, month and day of month match today. A parse failure gives false.
	 */
	public static boolean isToday(String date){

		try {
			Date current=new Date();
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
			Date day=simpleDateFormat.parse(date);
			Calendar currentCal=Calendar.getInstance();
			currentCal.setTime(current);

			Calendar dCal=Calendar.getInstance();
			dCal.setTime(day);


			boolean sameYear=(currentCal.get(Calendar.YEAR)==dCal.get(Calendar.YEAR));
			boolean sameMonth=	(currentCal.get(Calendar.MONTH)==dCal.get(Calendar.MONTH));
			boolean sameDay=(currentCal.get(Calendar.DATE)==dCal.get(Calendar.DATE));
					return sameYear&& sameMonth && sameDay;
		}catch (Exception ex){

		}
		return false;
	}

	public static boolean isYesterday(String date){

		try {
			Date current=new Date();
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
			Date day=simpleDateFormat.parse(date);
			Calendar currentCal=Calendar.getInstance();
			currentCal.setTime(current);
			currentCal.add(Calendar.DATE, 1);

			Calendar dCal=Calendar.getInstance();
			dCal.setTime(day);


			boolean sameYear=(currentCal.get(Calendar.YEAR)==dCal.get(Calendar.YEAR));
			boolean sameMonth=	(currentCal.get(Calendar.MONTH)==dCal.get(Calendar.MONTH));
			boolean sameDay=currentCal.get(Calendar.DATE)==dCal.get(Calendar.DATE);
			return sameYear&& sameMonth && sameDay;
		}catch (Exception ex){

		}
		return false;
	}
	/**
	 * Returns 1 when the given yyyy-MM-dd HH:mm:ss time plus ten minutes is still in the future.
	 * For example, 5 minutes ago plus 10 lies 5 minutes ahead, so 1. Otherwise, or on a parse
	 * failure, it returns 0.
	 */
	public static int isWithinTenMinutesAhead(String datetime){

		int r=0;
		try {

			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date time=simpleDateFormat.parse(datetime);
			Calendar dCal=Calendar.getInstance();
			dCal.setTime(time);
			dCal.add(Calendar.MINUTE,10);
			Date testDate=dCal.getTime();
            if(testDate.getTime()-new Date().getTime()>0){
				return 1;
			}


		}catch (Exception ex){

		}
		return r;
	}

	/**
	 * Lowercase hex digest with two characters per byte, 32 in all. Returns an empty string if MD5
	 * is unavailable.
	 */
	public static String md5(String val) throws Exception {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			return "";
		}
		byte[] bytes = md.digest(val.getBytes("UTF-8"));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking maps a negative byte to 0..255. Values under 16 get a leading zero so each
			// byte gives two characters, e.g. 10 → "0a".
			int value = bytes[i] & 255;
			if (value < 16) {
				sb.append("0");
			}

			sb.append(Integer.toHexString(value));

		}

		return sb.toString();

	}
}
