/*
 * Builds an on-demand playback URL by appending query parameters to the first URL in the video
 * detail.
 */
package com.briverex.party.pingyao.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.homed.VideoDetail;

public class VideoUrlBuilder {

    public static String buildPlayUrl(VideoDetail videoDetail, int protocol, String format, String programId) {
        // Only the first entry of demand_url is used; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        String baseUrl = videoDetail.demand_url.get(0);
        if (TextUtils.isEmpty(baseUrl)) return null;

        Uri.Builder uri = Uri.parse(baseUrl).buildUpon();

        uri.appendQueryParameter("playtype", "demand");
        // Protocol 0 selects "http"; any other value selects "hls". Uri.Builder encodes each value
        // that is appended.
        uri.appendQueryParameter("protocol", protocol == 0 ? "http" : "hls");
        uri.appendQueryParameter("accesstoken", AppConfig.accessToken);
        uri.appendQueryParameter("programid", programId);
        uri.appendQueryParameter("playtoken", videoDetail.play_token);
        uri.appendQueryParameter("verifycode", AppConfig.deviceId);
        // A format of "normal" adds no rate parameter; any other value is sent unchanged as rate.
        if (!format.equals("normal"))
            uri.appendQueryParameter("rate", "" + format);

        String playurl = uri.build().toString();

        Log.i("HomedUtil", "playurl == " + playurl);
        return playurl;
    }
}
