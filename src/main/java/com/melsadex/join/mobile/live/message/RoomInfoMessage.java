package com.melsadex.join.mobile.live.message;

import com.melsadex.join.mobile.live.entity.BaseResponse;

/**
 * Room status pushed over the websocket (event 30001).
 */
public class RoomInfoMessage extends BaseResponse {

	public String roomid;
	public int status;

	public String getRoomId() {
		return roomid;
	}

}
