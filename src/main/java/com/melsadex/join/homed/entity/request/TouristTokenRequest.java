/*
 * Request body Gson writes for the guest token call; role, deviceno and deviceType are set once by
 * the constructor and have no getters.
 */
package com.melsadex.join.homed.entity.request;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 游客令牌请求 (account/get_access_token 的 JSON 请求体)
 */
public class TouristTokenRequest implements Serializable {
	@Expose
	private String role;
	@Expose
	private String deviceno;
	@Expose
	private String deviceType;

	public TouristTokenRequest(String role, String deviceno, String deviceType) {
		this.role = role;
		this.deviceno = deviceno;
		this.deviceType = deviceType;
	}

}
