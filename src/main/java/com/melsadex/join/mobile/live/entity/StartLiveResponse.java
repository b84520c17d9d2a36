/*
 * Reply to a start-live request, carrying one address string.
 */
package com.melsadex.join.mobile.live.entity;

public class StartLiveResponse extends BaseResponse {

	public String address;

}
