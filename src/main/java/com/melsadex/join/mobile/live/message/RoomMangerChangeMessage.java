package com.melsadex.join.mobile.live.message;

/**
 * Room manager assigned or revoked (events 30003, 30004).
 */
public class RoomMangerChangeMessage {

	public String roomid;

}
