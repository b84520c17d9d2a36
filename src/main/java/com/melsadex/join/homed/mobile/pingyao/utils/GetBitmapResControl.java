package com.melsadex.join.homed.mobile.pingyao.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetBitmapResControl {
	private Activity activity;

	public GetBitmapResControl(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Fetches on a new thread. With an activity, success or decode failure is reported on the UI
	 * thread. A non-200 status or a null activity calls onError on the worker thread. An
	 * IOException is only printed, and no callback runs.
	 */
	public void doGetBitmap(final String url, final Callback<Bitmap> callBack) {

		new Thread() {
			@Override
			public void run() {
				try {
					URL imageUrl = new URL(url);
					URLConnection conn = imageUrl.openConnection(); 
					// Cast assumes an http or https URL.
					HttpURLConnection httpConn = (HttpURLConnection) conn;
					int responseCode = httpConn.getResponseCode();
					if(responseCode == HttpURLConnection.HTTP_OK){  
					InputStream inputStream =  httpConn.getInputStream();  
					final Bitmap bitmap = BitmapFactory.decodeStream(inputStream); 
					if (activity != null) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// decodeStream yields null for undecodable data, which is reported as
							// an error.
							if (bitmap == null) {
								callBack.onError("获取图片失败");
							} else {
								callBack.onSuccess(bitmap);
							}
						}
					});
					 
					} else {
						callBack.onError("获取图片失败");
					}
				}else{
					callBack.onError("获取图片失败");
				}
				} catch (IOException e) {
					e.printStackTrace();
				} 

			}
		}.start();
	}

	/**
	 * Returns the body as text only for status 200, otherwise null.
	 */
	private String getImageData(String url) throws ClientProtocolException,
			IOException {
		Log.d("getImageData", "URL:" + url);
		String body = null;
		HttpClient client = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		HttpResponse httpResponse = client.execute(httpget);
		int status = httpResponse.getStatusLine().getStatusCode();
		if (status == HttpStatus.SC_OK) {
			Log.d("getImageData", "status:" + status);
			HttpEntity httpEntity = httpResponse.getEntity();
			body = EntityUtils.toString(httpEntity);
		}
		return body;
	}

	/**
	 * onError receives a user-facing message.
	 */
	public interface Callback<T> {
		void onSuccess(T data);

		void onError(String msg);
	}
}
