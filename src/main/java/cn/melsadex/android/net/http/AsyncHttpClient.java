/*
 * Runs HTTP POSTs on a shared four-thread pool and reports each result on the main thread. post
 * buffers the entity, opens the connection through open, which escapes the url and sets this
 * client's headers, and reads the body with readBody. A status of 400 or more, or any exception,
 * goes to onFailure, and anything else to onSuccess. open and readBody are static so JSONApiHelper
 * shares them.
 */
package cn.melsadex.android.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends requests on a background pool and answers the handler on the UI thread. */
public class AsyncHttpClient {

	/**
	 * Shared with JSONApiHelper, so at most four requests of either kind run at once; later ones
	 * wait in the queue.
	 */
	public static final ExecutorService POOL = Executors.newFixedThreadPool(4);
	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	static final int TIMEOUT = 15000;

	/**
	 * Sent with every post of this client in the order they were added; adding a name again
	 * replaces its value.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void post(Context context, final String url, final HttpEntity entity, final String contentType,
			final AsyncHttpResponseHandler handler) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				String content = null;
				Throwable error = null;
				try {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					if (entity != null)
						entity.writeTo(body);
					HttpURLConnection conn = open(url, headers);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					if (contentType != null)
						conn.setRequestProperty("Content-Type", contentType);
					OutputStream out = conn.getOutputStream();
					out.write(body.toByteArray());
					out.close();
					status = conn.getResponseCode();
					content = readBody(conn);
					// An error status still carries the server's body to onFailure, as does a
					// failure after the status was read; a failure before that leaves the status
					// at 0.
					if (status >= 400)
						error = new IOException("HTTP " + status);
				} catch (Exception e) {
					error = e;
				}
				final int code = status;
				final String text = content;
				final Throwable failure = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (handler == null)
							return;
						if (failure == null)
							handler.onSuccess(code, text);
						else
							handler.onFailure(failure, code, text);
					}
				});
			}
		});
	}

	public static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
		// "|" (as in postersize=1280x720|138x138) is not a legal URI character: send it escaped.
		String escaped = url.replace("|", "%7C");
		// When URI rejects the text, the url is sent with only "|" escaped.
		try {
			// and non-ASCII text (a Chinese keyword) goes UTF-8 escaped, as Android's connection sends it
			escaped = new URI(escaped).toASCIIString();
		} catch (URISyntaxException e) {
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(escaped).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet())
				conn.setRequestProperty(h.getKey(), h.getValue());
		}
		return conn;
	}

	/** The body as UTF-8 text, also for error statuses. */
	public static String readBody(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
