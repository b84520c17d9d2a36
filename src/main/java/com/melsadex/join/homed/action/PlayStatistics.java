package com.melsadex.join.homed.action;

import android.text.TextUtils;

import com.melsadex.join.homed.application.BaseApplication;

/**
 * What the player is playing, kept for the play report: the play type (1 live, 2 timeshift,
 * 3 lookback, 4 VOD; mode is the same), the channel or media id, the event or program id and the
 * event's start time. report (or submit) queues the play as a user action and clears it. An id
 * may be null: VideoView_Movie sets its video id before that id has arrived.
 */
public class PlayStatistics {

	public static boolean active;
	public static int playType;
	public static int mode;
	public static String channelId = "";
	public static String mediaId = "";
	public static String eventId = "";
	public static String playId = "";
	public static String videoId = "";
	public static String startTime = "";

	public static void report() {
		if (active || playType != 0 || mode != 0) {
			int type = playType != 0 ? playType : mode;
			String service = type == 1 ? UserActionParam.SERVICE_ID_CHANNEL
					: type == 2 ? UserActionParam.SERVICE_ID_TS
					: type == 3 ? UserActionParam.SERVICE_ID_LOOKBACK : UserActionParam.SERVICE_ID_VOD;
			String media = !TextUtils.isEmpty(mediaId) ? mediaId : channelId;
			String program = !TextUtils.isEmpty(eventId) ? eventId : !TextUtils.isEmpty(playId) ? playId : videoId;
			UserActionPoster.getInstance(BaseApplication.sApp).post(service, media, program, startTime);
		}
		active = false;
		playType = 0;
		mode = 0;
		channelId = mediaId = eventId = playId = videoId = startTime = "";
	}

	public static void submit() {
		report();
	}
}
