package com.melsadex.join.homed.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** Reads JSON text into a class; null for null or malformed text. */
public class JsonUtils {

	public static <T> T fromJson(String json, Class<T> type) {
		if (json == null)
			return null;
		try {
			return new Gson().fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
