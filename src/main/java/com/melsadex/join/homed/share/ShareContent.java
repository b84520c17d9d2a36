package com.melsadex.join.homed.share;

import android.graphics.Bitmap;

/** What is shared: type 0 the app, 22 a live room, others a video; the strategies build the link. */
public class ShareContent {

	public String description;
	public String videoId;
	public String title;
	public String imageUrl;
	public int type;
	public String roomId;
	public String playRate;
	public String url;
	public String resourceName;
	/** the picture sent with the link */
	public Bitmap bitmap;

	public ShareContent() {
	}

	public ShareContent(String description, String videoId, String title, String imageUrl, int type) {
		this.description = description;
		this.videoId = videoId;
		this.title = title;
		this.imageUrl = imageUrl;
		this.type = type;
	}
}
