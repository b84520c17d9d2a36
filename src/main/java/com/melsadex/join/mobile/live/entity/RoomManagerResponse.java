/*
 * Response data that Gson fills with a total count and the manager_list entries, each holding a
 * user id, avatar and nickname.
 */
package com.melsadex.join.mobile.live.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomManagerResponse extends BaseResponse {

	public int total;
	@SerializedName("manager_list")
	@Expose
	public List<Manager> managerList;

	public class Manager {

		public String userId;
		public String avatar;
		public String nickname;

	}

}
