/*
 * Parses a home's user list reply: home id, name and status, a device_id, and user_list entries.
 * Each entry carries an IconUrl, ids, names and display style settings. Callers get the entries
 * from getUser_list and the icon address through IconUrl.getIcon_140.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class UserListObject extends BaseResponse {

	@Expose
	private int home_id;
	@Expose
	public String device_id;
	@Expose
	private String home_name;
	@Expose
	private int home_status;
	@Expose
	private List<UserListItem> user_list;

	public int getHome_id() {
		return home_id;
	}

	/* 获取用户列表 */
	public List<UserListItem> getUser_list() {
		return user_list;
	}

	public static class UserListItem implements Serializable {
		/**
		 * Being an IconUrl object, this gives a shown URL with host and currentTime added by
		 * getIcon_140, not the raw path.
		 */
		@Expose
		private IconUrl icon_url;
		@Expose
		private String user_id;
		@Expose
		private String nick_name;
		@Expose
		private String user_name;
		@Expose
		private int show_name;
		@Expose
		private int font_id;
		@Expose
		private int format_id; // 字体格式
		@Expose
		private int color_id;
		@Expose
		private int style_id;
		@Expose
		private int is_super_user;// 是否为超级用户

		public IconUrl getIcon_url() {
			return icon_url;
		}

		public String getNick_name() {
			return nick_name;
		}

		public String getUser_id() {
			return user_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setNick_name(String nick_name) {
			this.nick_name = nick_name;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

	}

}
