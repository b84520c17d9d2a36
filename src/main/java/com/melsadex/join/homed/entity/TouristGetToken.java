/*
 * Guest token reply read by Gson: the access token, refresh token and refreshTime.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

/**
 * 游客令牌 (account/get_access_token)
 */
public class TouristGetToken extends BaseResponse {
	@Expose
	public String accessToken;
	@Expose
	public String refreshToken;
	@Expose
	public long refreshTime;
}
