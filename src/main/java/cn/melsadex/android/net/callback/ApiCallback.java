package cn.melsadex.android.net.callback;

/** The callback under its other package name. */
public class ApiCallback<T> extends cn.melsadex.android.net.http.ApiCallback<T> {

	public ApiCallback() {
	}

	public ApiCallback(Class<T> type) {
		super(type);
	}
}
