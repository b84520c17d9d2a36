package cn.melsadex.android.net.http;

import com.google.gson.Gson;

import cn.melsadex.android.net.cache.JSONApiHelper;

/**
 * One callback for both request styles: a post's answer goes onSuccess(int, String) →
 * onSuccess(String) → onResponse(String) → onResult(String) → onSuccess(T) (when a type is given),
 * and JSONApiHelper's answer enters at onResponse(String). A failure arrives as null.
 */
public class ApiCallback<T> extends AsyncHttpResponseHandler implements JSONApiHelper.StringResponseListener {

	private Class<T> type;

	public ApiCallback() {
	}

	public ApiCallback(Class<T> type) {
		this.type = type;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		onSuccess(0, null);
	}

	@Override
	public void onSuccess(String content) {
		onResponse(content);
	}

	@Override
	public void onResponse(String content) {
		onResult(content);
	}

	public void onResult(String content) {
		if (type == null)
			return;
		T object = null;
		if (content != null) {
			try {
				object = new Gson().fromJson(content, type);
			} catch (RuntimeException e) {
				object = null;
			}
		}
		onSuccess(object);
	}

	public void onSuccess(T object) {
	}
}
