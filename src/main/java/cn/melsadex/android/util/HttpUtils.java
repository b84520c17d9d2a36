package cn.melsadex.android.util;

import java.net.InetAddress;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** The charset of an HTTP answer, and a host lookup with a time limit. */
public class HttpUtils {

	/** the charset the Content-Type names, UTF-8 when it names none */
	public static String getCharset(URLConnection con) {
		String type = con.getContentType();
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset="))
					return part.substring(8).replace("\"", "");
			}
		}
		return "UTF-8";
	}

	/** whether the host name resolves within the given milliseconds */
	public static boolean resolveHost(final String host, long timeoutMillis) {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			Future<InetAddress> lookup = executor.submit(() -> InetAddress.getByName(host));
			return lookup.get(timeoutMillis, TimeUnit.MILLISECONDS) != null;
		} catch (Exception e) {
			return false;
		} finally {
			executor.shutdownNow();
		}
	}
}
