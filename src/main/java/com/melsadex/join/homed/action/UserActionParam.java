/*
 * Builds one report line from five base values in the order Service, Time, user_id, Region,
 * device_id, wrapped as <[a,b,c,d,e]>, followed by optional key/value pairs. Callers fill the base
 * list with fillBasePara, or with the one-argument constructor plus putBasePara, add pairs with
 * putPara, and read the text with getString. getString yields null unless exactly five base values
 * were added. The static play fields at the end are shared by all instances and cleared by
 * resetPlayData.
 */
package com.melsadex.join.homed.action;

import android.text.TextUtils;
import android.util.Log;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上报数据业务参数拼接类
 */
public class UserActionParam {
	private static final String TAG = "UserActionParam";

	public static final String SERVICE_ID_CHANNEL = "0101";// 频道直播
	public static final String SERVICE_ID_LOOKBACK = "0103";// 频道回看
	public static final String SERVICE_ID_TS = "0102";
	public static final String SERVICE_ID_VOD = "0104";
	public static final String SERVICE_ID_OF = "0302";// 离网
	public static final String SERVICE_ID_ON = "0301";// 上网
	public static final String SERVICE_ID_SEARCH = "0122";// 搜索
	public static final String SERVICE_ID_HEARTBEAT = "0701";// 心跳
	public static final String SERVICE_ID_AD = "0121";// 广告
	public static final String SERVICE_ID_COLUMN = "0131";// 专栏ID
	public static final String SERVICE_ID_MUSIC = "0134";// 音乐
	public static final String SERVICE_ID_ZIXUN = "0135";// 资讯
	public static final String SERVICE_ID_REGISTER = "0140";// 注册

	public enum ActionParam {
		PARAM_0, 
		PARAM_1, 
		PARAM_2, 
		PARAM_3, 
		PARAM_4, 
		PARAM_5, 
		PARAM_6, 
		PARAM_7, 
		PARAM_8, 
		PARAM_9, 
		PARAM_10, 
		PARAM_11, 
		PARAM_12, 
		PARAM_13, 
		PARAM_14, 
		PARAM_15, 
		PARAM_16, 
		PARAM_17, 
		PARAM_18, 
		PARAM_19, 
		PARAM_20, 
		PARAM_21, 
		PARAM_22, 
		PARAM_23, 
		PARAM_24, 
		PARAM_25, 
		PARAM_26, 
		PARAM_27
	}

	/**
	 * Only its size is used, as the exact count of base values getBaseString accepts.
	 */
	private static List<String> BASE_PARA_STRING = Arrays.asList("Service",
			"Time", "user_id", "Region", "device_id");

	/**
	 * A repeated key overwrites the earlier value; HashMap gives no fixed order for the pairs in
	 * the output.
	 */
	private Map<String, String> paraMap = new HashMap<String, String>();
	private List<String> baseParaList = new ArrayList<String>();

	private static final String DEFAULT_CHAR = "0";

	public UserActionParam() {

	}

	public UserActionParam(String serviceId) {
		putBasePara(serviceId);
	}

	public void fillBasePara(String serviceId) {
		// With a negative islogin nothing is added, so getString later returns null.
		if (Config.islogin >= 0) {
			putBasePara(serviceId);
			putBasePara(Calendar.getInstance().getTimeInMillis() + "");
			// Guests in the V2 tourist flow report a device-derived user id and
			// Config.guest_deviceid; everyone else reports Config.user_id and Config.deviceid.
			if (Config.islogin == 0 && Config.isUseTouristV2) {
				putBasePara("guest_"
						+ DeviceUtils.getDeviceId(BaseApplication.sApp));
			} else {
				putBasePara(Config.user_id + "");
			}
			// The Region slot stays empty and is written as 0 by getBaseString.
			putBasePara("");
			if (Config.islogin == 0 && Config.isUseTouristV2) {
				putBasePara(Config.guest_deviceid);
			} else {
				putBasePara(Config.deviceid + "");
			}

		}
	}

	void putBasePara(String value) {
		baseParaList.add(value);
	}

	public void putPara(String key, String value) {
		paraMap.put(key, value);
	}

	private String getBaseString() {
		String baseString = null;
		StringBuilder sb = new StringBuilder();
		// Exactly five values are required; for example, the constructor with a service id
		// followed by fillBasePara leaves six, which yields null.
		if (baseParaList == null
				|| baseParaList.size() != BASE_PARA_STRING.size()) {
			Log.i(TAG, "baseParaList error");
			baseString = null;
		} else {
			sb.append("<[");
			for (int i = 0; i < baseParaList.size(); i++) {
				// The first value, the service id, is written as given; empty later values become
				// DEFAULT_CHAR, so ["0101","123","42","","dev"] gives <[0101,123,42,0,dev]>.
				if (i == 0) {
					sb.append(baseParaList.get(i));
				} else {
					sb.append(",");
					if (!TextUtils.isEmpty(baseParaList.get(i))) {
						sb.append(baseParaList.get(i));
					} else {
						sb.append(DEFAULT_CHAR);
					}
				}
			}
			sb.append("]>");
			baseString = sb.toString();
		}

		return baseString;
	}

	/**
	 * Returns null when the base part is invalid. With the base above and pairs k1=v1 and k2
	 * empty, the result is a newline then <?><[0101,123,42,0,dev]><|><(k1,v1)><&><(k2,0)>; with no
	 * pairs the <|> section is left out.
	 */
	public String getString() {
		String baseString = getBaseString();
		if (TextUtils.isEmpty(baseString)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append("<?>");
		sb.append(baseString);

		if (paraMap != null && paraMap.size() > 0) {
			sb.append("<|>");

			boolean isFirstPara = true;
			for (Map.Entry<String, String> entry : paraMap.entrySet()) {

				if (isFirstPara) {
					isFirstPara = false;
				} else {
					sb.append("<&>");
				}

				sb.append("<(");
				sb.append(entry.getKey());
				sb.append(",");
				if (!TextUtils.isEmpty(entry.getValue())) {
					sb.append(entry.getValue());
				} else {
					sb.append(DEFAULT_CHAR);
				}
				sb.append(")>");

			}

		}

		return sb.toString();
	}

	public static boolean isplay;
	public static int playstate;
	public static String id="";
	public static String event_id="";
	public static String start_time="";
	public static void resetPlayData(){
		isplay = false;
		playstate = 0;
		id="";
		event_id="";
		start_time="";
	}

}
