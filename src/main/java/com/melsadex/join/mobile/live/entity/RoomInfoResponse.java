/*
 * A room's details: owner, title, subtype, status, view count as a string, play token, livetv URLs
 * and posters.
 */
package com.melsadex.join.mobile.live.entity;

import com.melsadex.join.homed.entity.PosterList;

import java.util.List;

public class RoomInfoResponse extends BaseResponse {

	public String room_id;
	public long user_id;
	public String title;
	public String sub_type;
	/**
	 * 0 ended, 1 live, 2 banned
	 */
	public int status;
	public String view_num;
	public String playtoken;
	public List<String> livetv_url;
	public PosterList poster_list;

}
