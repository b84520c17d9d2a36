package cn.melsadex.android.net.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import cn.melsadex.android.net.http.RequestParams;

import static cn.melsadex.android.net.http.AsyncHttpClient.POOL;
import static cn.melsadex.android.net.http.AsyncHttpClient.open;
import static cn.melsadex.android.net.http.AsyncHttpClient.readBody;

/**
 * Calls the portal's JSON APIs: a GET of the url with the parameters as its query string, on a
 * background thread. The answer goes to the listener on the UI thread, null on failure.
 * ForceUpdate always asks the server and keeps the answer; when the server can't be reached the
 * kept answer is given instead. NoCache keeps nothing. A registered ResponseProxy sees each answer
 * first and may consume it.
 */
public class JSONApiHelper {

	public enum CallbackType {
		NoCache, ForceUpdate
	}

	public interface StringResponseListener {
		void onResponse(String response);
	}

	/** Sees every answer before its listener; returns true when it has dealt with it. */
	public static abstract class ResponseProxy {
		public abstract boolean handleResponse(String result, boolean fromCache, String url);
	}

	private static ResponseProxy responseProxy;

	public static void setResponseProxy(ResponseProxy proxy) {
		responseProxy = proxy;
	}

	public static String buildUrl(String url, RequestParams params) {
		if (params == null || params.getParams().isEmpty())
			return url;
		return url + (url.contains("?") ? "&" : "?") + params.toString();
	}

	public static void callJSONAPI(Context context, final CallbackType type, String url, RequestParams params,
			final StringResponseListener listener) {
		final Context appContext = context.getApplicationContext();
		final String fullUrl = buildUrl(url, params);
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				String result = get(fullUrl);
				boolean fromCache = false;
				if (type == CallbackType.ForceUpdate) {
					File cached = cacheFile(appContext, fullUrl);
					if (result != null) {
						write(cached, result);
					} else {
						result = read(cached);
						fromCache = result != null;
					}
				}
				deliver(result, fromCache, fullUrl, listener);
			}
		});
	}

	/** The same GET, blocking; for loaders off the UI thread. */
	public static String syncCallJSONAPI(Context context, String url, RequestParams params) {
		return get(buildUrl(url, params));
	}

	/**
	 * Uploads an image file as the multipart field "file1"; compress re-encodes it as JPEG
	 * first. The server's answer goes to the listener, null on failure.
	 */
	public static void uploadImage(Context context, final String path, final boolean compress, final String url,
			final StringResponseListener listener) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					byte[] image = readFile(path);
					if (compress) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
						if (bitmap != null) {
							ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
							image = jpeg.toByteArray();
						}
					}
					String boundary = "AaB03x";
					HttpURLConnection conn = open(url, null);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file1\";filename=\"newimage.jpg\"\r\n"
							+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
					out.write(image);
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					if (conn.getResponseCode() < 400)
						result = readBody(conn);
				} catch (Exception e) {
					result = null;
				}
				deliver(result, false, url, listener);
			}
		});
	}

	private static void deliver(final String result, final boolean fromCache, final String url,
			final StringResponseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ResponseProxy proxy = responseProxy;
				if (result != null && proxy != null && proxy.handleResponse(result, fromCache, url))
					return;
				if (listener != null)
					listener.onResponse(result);
			}
		});
	}

	/** The body of a GET, or null when the server can't be reached or answers an error. */
	static String get(String url) {
		try {
			HttpURLConnection conn = open(url, null);
			if (conn.getResponseCode() >= 400)
				return null;
			return readBody(conn);
		} catch (Exception e) {
			return null;
		}
	}

	static File cacheFile(Context context, String url) {
		File dir = new File(context.getCacheDir(), "json");
		dir.mkdirs();
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	static void write(File file, String text) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			file.delete();
		}
	}

	static String read(File file) {
		if (!file.exists())
			return null;
		try {
			return new String(readFile(file.getPath()), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	static byte[] readFile(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
