package com.melsadex.join.homed.listener.api;

/** The request callback under its other package name; see cn.melsadex.android.net.http.ApiCallback. */
public class ApiCallback<T> extends cn.melsadex.android.net.http.ApiCallback<T> {

	public ApiCallback() {
	}

	public ApiCallback(Class<T> type) {
		super(type);
	}
}
