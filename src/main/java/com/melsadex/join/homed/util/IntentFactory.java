package com.melsadex.join.homed.util;

import android.content.Context;
import android.content.Intent;

import com.melsadex.join.homed.mobile.pingyao.MonitorPlayActivity;
import com.melsadex.join.homed.mobile.pingyao.music.MusicPlayerActivity;
import com.melsadex.join.mobile.live.VideoLookBackActivity_PL;
import com.melsadex.join.mobile.live.audience.AudienceWatchLiveActivity;

/** Intents for the program types that open a player rather than a detail page. */
public class IntentFactory {

	/** The music player for one track; the playlist is handed to the player beforehand. */
	public static Intent createPlayIntent(Context context, String musicId) {
		Intent intent = new Intent(context, MusicPlayerActivity.class);
		intent.putExtra("musicid", musicId);
		return intent;
	}

	/** The plain full-screen player for a channel id. */
	public static Intent createSimpleIntent(Context context, String channelId) {
		Intent intent = new Intent(context, MonitorPlayActivity.class);
		intent.putExtra("channelid", channelId);
		return intent;
	}

	/**
	 * A live show room: status 0 opens its replay, 1 the live room, anything else (a frozen room)
	 * no screen (null).
	 */
	public static Intent createRemoteIntent(Context context, String anchorId, String roomId, int status) {
		Intent intent = null;
		if (status == 0) {
			intent = new Intent(context, VideoLookBackActivity_PL.class);
			intent.putExtra("from_page", 2);
			intent.putExtra("anchor_user_id", anchorId);
		} else if (status == 1) {
			intent = new Intent(context, AudienceWatchLiveActivity.class);
			intent.putExtra("userid", anchorId);
		}
		return intent;
	}
}
