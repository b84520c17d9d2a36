package cn.melsadex.android.net.http;

/** Posts a body (JSON text) with optional headers; see AsyncHttpClient. */
public class HttpPoster extends AsyncHttpClient {
}
