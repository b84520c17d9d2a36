package com.melsadex.join.protocol.a7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.RequestParams;

/**
 * Calls one service at its root url. The body decides the request: RequestParams (or none) are
 * sent as a GET query, a String is posted as it is and any other object is posted as its JSON.
 * The answer is read as JSON into the given class (a String class gets the text) and handed to the
 * callback on the UI thread: (true, object), or (false, null) on failure.
 */
public class ServiceHelper {

	public enum SerializerType {
		JSON
	}

	public interface ResponseHandlerT<T> {
		void onResponse(boolean success, T response);
	}

	public interface ResponseCallback<T> extends ResponseHandlerT<T> {
	}

	protected String rootUrl;
	protected SerializerType serializerType = SerializerType.JSON;

	/** A new helper for each call. */
	public static ServiceHelper getHelper() {
		return new ServiceHelper();
	}

	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	public void setSerializerType(SerializerType serializerType) {
		this.serializerType = serializerType;
	}

	public <T> void callServiceAsync(Context context, final Object body, final Class<T> type,
			final ResponseHandlerT<T> callback) {
		final String url = rootUrl;
		AsyncHttpClient.POOL.execute(new Runnable() {
			@Override
			public void run() {
				T result = null;
				try {
					result = parse(call(url, body), type);
				} catch (Exception e) {
					result = null;
				}
				final T response = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callback != null)
							callback.onResponse(response != null, response);
					}
				});
			}
		});
	}

	static String call(String url, Object body) throws Exception {
		if (body == null || body instanceof RequestParams) {
			HttpURLConnection conn = AsyncHttpClient.open(JSONApiHelper.buildUrl(url, (RequestParams) body), null);
			return conn.getResponseCode() < 400 ? AsyncHttpClient.readBody(conn) : null;
		}
		String text = body instanceof String ? (String) body : new Gson().toJson(body);
		HttpURLConnection conn = AsyncHttpClient.open(url, null);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(text.getBytes("UTF-8"));
		out.close();
		return conn.getResponseCode() < 400 ? AsyncHttpClient.readBody(conn) : null;
	}

	@SuppressWarnings("unchecked")
	static <T> T parse(String text, Class<T> type) {
		if (text == null)
			return null;
		if (type == String.class)
			return (T) text;
		return new Gson().fromJson(text, type);
	}
}
