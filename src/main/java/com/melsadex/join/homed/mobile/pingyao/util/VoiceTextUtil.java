package com.melsadex.join.homed.mobile.pingyao.util;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the text out of a dictation result: the first candidate word of each segment in "ws". */
public class VoiceTextUtil {

	public static String parseResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			AppLog.e("VoiceTextUtil", "bad result " + json);
		}
		return text.toString();
	}
}
