/*
 * Posts a string body through HttpPoster, and adds a JSESSIONID cookie header when a session id is
 * held.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.content.Context;

import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.http.HttpPoster;

import org.apache.http.entity.StringEntity;

public class SessionHttpClient {
    /**
     * While this is null, requests are sent with no Cookie header.
     */
    private static String sessionId;

    public static void post(Context context, String url, StringEntity stringEntity, ApiCallback callback) {
        HttpPoster poster = new HttpPoster();
        if (sessionId != null)
            poster.addHeader("Cookie", "JSESSIONID=" + sessionId);

        // The content type is always sent as text/html, whatever the entity holds.
        poster.post(context, url, stringEntity, "text/html", callback);
    }
}
