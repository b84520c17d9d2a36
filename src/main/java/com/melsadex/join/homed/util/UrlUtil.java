package com.melsadex.join.homed.util;

import android.net.Uri;
import android.text.TextUtils;

/** Moves a URL to another host: the host's scheme and address, the URL's path and query. */
public class UrlUtil {

	public static String buildUrl(String host, String url) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(host))
			return url;
		Uri uri = Uri.parse(url);
		String rest = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
		if (uri.getEncodedQuery() != null)
			rest += "?" + uri.getEncodedQuery();
		if (host.endsWith("/") && rest.startsWith("/"))
			rest = rest.substring(1);
		else if (!host.endsWith("/") && !rest.startsWith("/"))
			rest = "/" + rest;
		return host + rest;
	}
}
