package com.melsadex.join.mobile.live.message;

/**
 * User added to or removed from a room blacklist (events 30005, 30006).
 */
public class BlackListChangeMessage {

	public String programid;
	public String blacklistid;

}
