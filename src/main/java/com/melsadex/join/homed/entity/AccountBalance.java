/*
 * Gson-annotated response holding an account balance in fen, on top of the inherited return code.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

/**
 * 账户余额(分)
 */
public class AccountBalance extends BaseResponse {
	@Expose
	private long balance;

	public long getBalance() {
		return balance;
	}

}
