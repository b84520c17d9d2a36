/*
 * Login result parsed from JSON: the access token, the user, device and home ids, names and
 * avatar, a super-user flag and the groups the user belongs to.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 登录成功返回用户的基本信息
 */
public class Logininfo extends BaseResponse {
	@Expose
	private String access_token;
	@Expose
	private String user_id;
	/**
	 * Kept as a long, so device ids beyond the int range still parse.
	 */
	@Expose
	private long device_id;
	@Expose
	private int home_id;
	@Expose
	private String user_name;
	@Expose
	private String nick_name;
	@Expose
	private IconUrl icon_url;
	@Expose
	private int is_super_user;// 是否为超级用户（1:是；2:否)
	/**
	 * Groups of the user, each holding only a numeric id; public and without a getter, unlike the
	 * other fields.
	 */
	@Expose
	public List<GroupItem> group_list;

	public String getAccess_token() {
		return access_token;
	}

	public String getUser_id() {
		return user_id;
	}

	public long getDevice_id() {
		return device_id;
	}

	public int getHome_id() {
		return home_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public IconUrl getIcon_url() {
		return icon_url;
	}

	/* 头像地址, 没有时为 "" */
	public String geticon() {
		return icon_url == null ? "" : icon_url.getIcon_140();
	}

	public int getIs_super_user() {
		return is_super_user;
	}

	public static class GroupItem implements Serializable {
		@Expose
		public long group_id;
	}

}
