package cn.melsadex.android.net.request;

/** The request parameters under their other package name. */
public class RequestParams extends cn.melsadex.android.net.http.RequestParams {
}
