/*
 * A room's blacklisted users and their total; each entry has an id, nickname, icon URL object and
 * expiration time.
 */
package com.melsadex.join.mobile.live.entity;

import com.melsadex.join.homed.entity.IconUrl;

import java.io.Serializable;
import java.util.List;

public class UserInBlackListResponse extends BaseResponse {

	public int total;
	public List<BlackRoomUser> user_list;

	public static class BlackRoomUser implements Serializable {

		public long user_id;
		public String nick_name;
		public IconUrl icon_url;
		public long expirationtime;

	}

}
