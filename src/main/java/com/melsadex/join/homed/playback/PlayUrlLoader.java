/*
 * Turns a video or event id into a playback URL with access credentials and hands it to
 * DownloadManager, either as a new download task or as a refreshed URL for an existing task. init
 * must run once with a Context before getInstance returns anything other than null. downloadVideo
 * and downloadEvent check the id, the existing tasks and the Wi-Fi preference at once, then fetch
 * the item's details asynchronously through JSONApiHelper. Only the response callback builds the
 * URL and calls addTask. fetchPlayUrl repeats that lookup for a saved task, keeps its earlier
 * rate, and calls startTask.
 */
package com.melsadex.join.homed.playback;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.pingyao.DownloadTask;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.melsadex.join.mobile.application.MobileApplication;

public class PlayUrlLoader
{
    /**
     * Null until init runs; every caller of getInstance depends on init having been called first.
     */
    private static PlayUrlLoader instance;
    private Context context;
    private SharedPreferences prefs;

    private PlayUrlLoader(Context context)
    {
        // The nonwifidown flag read by both download methods is stored in these preferences.
        prefs = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        this.context = context;
    }

    public static PlayUrlLoader getInstance()
    {
        return instance;
    }

    public static void init(Context context)
    {
        // Storing the application context means the singleton keeps no reference to the Activity
        // or Service that called init. A second call replaces the instance.
        instance = new PlayUrlLoader(context.getApplicationContext());
    }

    /**
     * @param rate 码率，为 "normal" 时不附加 rate 参数
     * @return 0: id 为空；2: 已在下载列表；1: 非 wifi 且不允许下载；100: 已发起请求
     */
    public int downloadVideo(final String videoId, final String rate)
    {
        // An empty or null id returns 0 before any parsing or network work.
        if (TextUtils.isEmpty(videoId))
            return 0;

        // The id must be numeric: Long.parseLong throws NumberFormatException for anything else.
        // An existing task with this id returns 2 without a new request.
        if (DownloadManager.getInstance().getTask(Long.parseLong(videoId)) != null)
        {
            // 已经加入下载列表
            return 2;
        }

        // Defaults to false, so a user who has never set the preference can download only on
        // Wi-Fi.
        boolean nonWifiDown = prefs.getBoolean("nonwifidown", false);
        int networkType = DownloadManager.getNetworkType(context.getApplicationContext());
        // Any network type other than NETWORK_WIFI is refused unless the user has turned on the
        // nonwifidown preference.
        if (!nonWifiDown && networkType != DownloadManager.NETWORK_WIFI)
        {
            return 1;
        }
        // 拼装Uri
        String url = AppConfig.serverUrl + "media/video/get_info?accesstoken=" + AppConfig.accessToken + "&videoid=" + videoId + "&deviceid=" + AppConfig.deviceId;
        // The request is asynchronous. The method returns 100 before any response arrives, so 100
        // means only that the request was sent, not that a task exists.
        JSONApiHelper.callJSONAPI(MobileApplication.app,
                JSONApiHelper.CallbackType.NoCache, url, null,
                new JSONApiHelper.StringResponseListener()
                {
                    @Override
                    public void onResponse(String result)
                    {
                        // A null result adds no task, and the caller, which already received 100,
                        // is not told.
                        if(result != null)
                        {
                            Gson gson = new Gson();
                            VideoDetail videoDetail = gson.fromJson(result, VideoDetail.class);
                            // Only the first demand URL is used. The query parameters below are
                            // appended to it, and those the server already put on that URL are
                            // kept.
                            Uri.Builder builder = Uri.parse(videoDetail.getDemand_url().get(0)).buildUpon();
                            builder.appendQueryParameter("playtype", "demand");
                            builder.appendQueryParameter("protocol", "http");
                            builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
                            builder.appendQueryParameter("programid", videoId);
                            builder.appendQueryParameter("playtoken", videoDetail.getPlay_token());
                            builder.appendQueryParameter("verifycode", "" + AppConfig.deviceId);
                            builder.appendQueryParameter("auth", "no");
                            // rate "normal" adds no rate parameter; any other value, for example
                            // "x", appends rate=x. rate must be non-null, or this line throws
                            // inside the callback.
                            if(!rate.equals("normal"))
                                builder.appendQueryParameter("rate", rate);
                            String playUrl = builder.build().toString();
                            // Type 2 marks a video task; fetchPlayUrl relies on this value to
                            // choose the video endpoint again.
                            DownloadManager.getInstance().addTask(Long.parseLong(videoId), 2, playUrl, videoDetail);
                        }
                    }
                });
        return 100;
    }

    /**
     * 重新获取下载任务的播放地址
     */
    public void fetchPlayUrl(final DownloadTask task)
    {
        // programId is turned into a string once, so the URL and the callbacks use the same text.
        final String targetId = "" + task.programId;
        String url;

        JSONApiHelper.StringResponseListener listener;
        // Only type 2 takes the video path. Every other type, including the 4 that downloadEvent
        // stores, is looked up as an event.
        if(task.type == 2)
        {
            url = AppConfig.serverUrl + "media/video/get_info?accesstoken=" + AppConfig.accessToken + "&videoid=" + targetId + "&deviceid=" + AppConfig.deviceId;
            listener = new JSONApiHelper.StringResponseListener()
            {
                @Override
                public void onResponse(String result)
                {
                    if(result != null)
                    {
                        Gson gson = new Gson();
                        VideoDetail videoDetail = gson.fromJson(result, VideoDetail.class);
                        Uri.Builder builder = Uri.parse(videoDetail.getDemand_url().get(0)).buildUpon();
                        builder.appendQueryParameter("playtype", "demand");
                        builder.appendQueryParameter("protocol", "http");
                        builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
                        builder.appendQueryParameter("programid", targetId);
                        builder.appendQueryParameter("playtoken", videoDetail.getPlay_token());
                        builder.appendQueryParameter("verifycode", "" + AppConfig.deviceId);
                        builder.appendQueryParameter("auth", "no");
                        // This must run before the next line, because it reads the rate from the
                        // task's old playUrl, which is then overwritten.
                        appendSavedRate(builder, task.playUrl);
                        task.playUrl = builder.build().toString();
                        // The task starts only after it holds the freshly built URL.
                        DownloadManager.getInstance().startTask(task);
                    }
                }
            };
        }
        else
        {
            // Event lookups use the eventid parameter in place of videoid, but the response is
            // handled the same way.
            url = AppConfig.serverUrl + "media/event/get_info?accesstoken=" + AppConfig.accessToken + "&eventid=" +  targetId + "&deviceid=" + AppConfig.deviceId;
            listener = new JSONApiHelper.StringResponseListener()
            {
                @Override
                public void onResponse(String result)
                {
                    if(result != null)
                    {
                        Gson gson = new Gson();
                        EventDetail eventDetail = gson.fromJson(result, EventDetail.class);
                        String demand_url = eventDetail.getDemand_url().get(0);
                        long start_time = eventDetail.getStart_time();
                        long end_time = eventDetail.getEnd_time();
                        Uri.Builder builder = Uri.parse(demand_url).buildUpon();
                        builder.appendQueryParameter("playtype", "lookback");
                        builder.appendQueryParameter("protocol", "http");
                        // Start and end times from the event detail are formatted by
                        // TimeFormatter; lookback playback needs this time window, which demand
                        // playback does not.
                        builder.appendQueryParameter("starttime", TimeFormatter.formatQueryTime(start_time));
                        builder.appendQueryParameter("endtime", TimeFormatter.formatQueryTime(end_time));
                        builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
                        builder.appendQueryParameter("programid", targetId);
                        builder.appendQueryParameter("playtoken", eventDetail.getPlay_token());
                        builder.appendQueryParameter("verifycode", AppConfig.deviceId + "");
                        builder.appendQueryParameter("auth", "no");
                        // As in the video branch, the old rate is read before playUrl is replaced.
                        appendSavedRate(builder, task.playUrl);
                        task.playUrl = builder.build().toString();
                        DownloadManager.getInstance().startTask(task);
                    }
                }
            };
        }
        // Both branches set url and listener before this call. A null response leaves the task unstarted.
        JSONApiHelper.callJSONAPI(MobileApplication.app, JSONApiHelper.CallbackType.NoCache, url, null, listener);
    };


    /**
     * @param rate 码率，为 "normal" 时不附加 rate 参数
     * @return 0: id 为空；2: 已在下载列表；1: 非 wifi 且不允许下载；100: 已发起请求
     */
    public int downloadEvent(final String eventId, final String rate)
    {
        // Same contract and return codes as downloadVideo, but for an event id.
        if (TextUtils.isEmpty(eventId))
            return 0;

        // The same lookup by numeric id as downloadVideo; a non-numeric id throws here.
        if (DownloadManager.getInstance().getTask(Long.parseLong(eventId)) != null)
        {
            // 已经加入下载列表
            return 2;
        }

        boolean nonWifiDown = prefs.getBoolean("nonwifidown", false);
        int networkType = DownloadManager.getNetworkType(context.getApplicationContext());
        // Same Wi-Fi gate as downloadVideo; it returns 1 unless the network is Wi-Fi or
        // nonwifidown is true.
        if (!nonWifiDown && networkType != DownloadManager.NETWORK_WIFI)
        {
            return 1;
        }
        // 拼装Uri
        String url = AppConfig.serverUrl + "media/event/get_info?accesstoken=" + AppConfig.accessToken + "&eventid=" + eventId + "&deviceid=" + AppConfig.deviceId;
        // Returns 100 at once; the task is added only if a non-null response arrives later.
        JSONApiHelper.callJSONAPI(MobileApplication.app,
                JSONApiHelper.CallbackType.NoCache, url, null,
                new JSONApiHelper.StringResponseListener()
                {
                    @Override
                    public void onResponse(String result)
                    {
                        if(result != null)
                        {
                            Gson gson = new Gson();
                            EventDetail eventDetail = gson.fromJson(result, EventDetail.class);
                            String demand_url = eventDetail.getDemand_url().get(0);
                            long start_time = eventDetail.getStart_time();
                            long end_time = eventDetail.getEnd_time();
                            Uri.Builder builder = Uri.parse(demand_url).buildUpon();
                            // Events are played as lookback, so the URL also carries the event's
                            // start and end times.
                            builder.appendQueryParameter("playtype", "lookback");
                            builder.appendQueryParameter("protocol", "http");
                            builder.appendQueryParameter("starttime", TimeFormatter.formatQueryTime(start_time));
                            builder.appendQueryParameter("endtime", TimeFormatter.formatQueryTime(end_time));
                            builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
                            builder.appendQueryParameter("programid", eventId);
                            builder.appendQueryParameter("playtoken", eventDetail.getPlay_token());
                            builder.appendQueryParameter("verifycode", AppConfig.deviceId + "");
                            builder.appendQueryParameter("auth", "no");
                            if(!rate.equals("normal"))
                                builder.appendQueryParameter("rate", rate);
                            String playUrl = builder.build().toString();
                            // Type 4 marks an event task; fetchPlayUrl sends any type other than 2
                            // to the event endpoint.
                            DownloadManager.getInstance().addTask(Long.parseLong(eventId), 4, playUrl, eventDetail);
                        }
                    }
                });
        return 100;
    }

    /**
     * Keeps the rate the user chose when the task was queued, taken from its saved play URL.
     */
    private static void appendSavedRate(Uri.Builder builder, String savedUrl)
    {
        // Example: a saved URL ending in "?rate=x" yields "x". A null saved URL, or one without a
        // rate parameter, yields null, and nothing is appended.
        String rate = savedUrl != null ? Uri.parse(savedUrl).getQueryParameter("rate") : null;
        if(rate != null)
            builder.appendQueryParameter("rate", rate);
    }
}
