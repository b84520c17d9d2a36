/*
 * Status fields that the live response classes here extend.
 */
package com.melsadex.join.mobile.live.entity;

import java.io.Serializable;

public class BaseResponse implements Serializable {

	/**
	 * 返回码（0:成功;非0:失败）
	 */
	public int ret;

	public String ret_msg;

}
