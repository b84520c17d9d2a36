/*
 * Reads JSON text in two ways: getValueByKey parses it with org.json and returns one key's value
 * as text, while fromJson maps the whole text onto a class with Gson. Both signal bad input
 * through the return value instead of throwing.
 */
package com.melsadex.join.mobile.live.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * An empty result means empty input or an absent key, while a parse failure returns the text
	 * "bad operation".
	 */
	public static String getValueByKey(String jsonString,String key){
		String return_value="";
		
		if (!TextUtils.isEmpty(jsonString)){
			try {
					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject.has(key)){
						return_value = jsonObject.getString(key);
					}
					
				} catch (JSONException e) {
					return_value="bad operation";
					Log.d("py",e.getMessage());
					e.printStackTrace();
				}
		}
		
		return return_value;
	}

	/**
	 * Parses json into clazz; null for null or malformed input.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
