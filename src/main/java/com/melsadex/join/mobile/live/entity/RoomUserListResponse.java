/*
 * Users who entered or left a room, with a total; getJoinedUsers filters them.
 */
package com.melsadex.join.mobile.live.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomUserListResponse extends BaseResponse {

	public int total;
	public List<RoomUser> user_list;

	public static class RoomUser implements Serializable {

		public long user_id;
		public String nick_name;
		public String icon_url;
		/**
		 * 0 joined, 1 left
		 */
		public int operation;

	}

	/**
	 * The users of this update that entered the room.
	 */
	public List<RoomUser> getJoinedUsers() {
		List<RoomUser> joined = new ArrayList<>();
		// A null user_list yields an empty list, never null.
		if (user_list != null) {
			for (RoomUser user : user_list) {
				// Only operation 0 counts, so users with 1 or any other value are left out.
				if (user.operation == 0) {
					joined.add(user);
				}
			}
		}
		return joined;
	}

}
