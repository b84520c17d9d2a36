/*
 * Common base of the response types here: each one extends it to inherit the return code, where 0
 * means success, and the two message strings.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BaseResponse implements Serializable {
	/**
	 * 返回码（0:成功;非0:失败）
	 */
	@Expose
	public int ret;

	/**
	 * 一般仅在ret<0时出现，对应错误的描述
	 */
	@Expose
	public String ret_msg;

	@Expose
	public String message;

	public int getRet() {
		return ret;
	}

	public String getRet_msg() {
		return ret_msg;
	}

	public String getMessage() {
		return message;
	}

}
