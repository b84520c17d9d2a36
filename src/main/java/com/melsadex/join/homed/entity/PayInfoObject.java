package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

/**
 * 下单结果: pay_info 为支付参数 (JSON 字符串), pay_url 为支付页面
 */
public class PayInfoObject extends BaseResponse {
	@Expose
	private String pay_info;
	@Expose
	private String pay_url;

	public String getPay_info() {
		return pay_info;
	}

	public String getPay_url() {
		return pay_url;
	}

}
