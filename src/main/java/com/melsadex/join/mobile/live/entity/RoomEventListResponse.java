/*
 * Room events of a reply and their total count.
 */
package com.melsadex.join.mobile.live.entity;

import java.util.List;

public class RoomEventListResponse extends BaseResponse {

	public int total;
	public List<RoomEventItem> event_list;

}
