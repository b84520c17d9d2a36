/*
 * Playback authorization result holding a play token and a random serial string, on top of the
 * base return code.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

/**
 * 播放鉴权结果
 */
public class AuthorityInfo extends BaseResponse {
	@Expose
	private String play_token;
	@Expose
	private String auth_random_sn;

	public String getPlay_token() {
		return play_token;
	}

	public String getAuth_random_sn() {
		return auth_random_sn;
	}

}
