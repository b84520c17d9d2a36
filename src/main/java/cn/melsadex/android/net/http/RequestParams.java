package cn.melsadex.android.net.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/** The parameters of a request, sent as a query string in their order. */
public class RequestParams {

	protected final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	public void put(String key, String value) {
		if (key != null && value != null)
			params.put(key, value);
	}

	public Map<String, String> getParams() {
		return params;
	}

	/** "k1=v1&k2=v2", each part URL-encoded. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
		}
		return sb.toString();
	}
}
