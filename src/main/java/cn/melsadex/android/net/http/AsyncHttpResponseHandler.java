package cn.melsadex.android.net.http;

/** Receives the answer of an AsyncHttpClient request on the UI thread. */
public class AsyncHttpResponseHandler {

	public void onSuccess(String content) {
	}

	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}

	/** A failed connection (status 0), or a status of 400 and above with the body the server sent. */
	public void onFailure(Throwable error, int statusCode, String content) {
		onFailure(error, content);
	}

	public void onFailure(Throwable error, String content) {
	}
}
