/*
 * Declares Alipay partner and seller account constants plus the merchant private and Alipay public
 * RSA key strings.
 */
package com.melsadex.join.homed.mobile.pingyao.pay;

public class AliConstants {

	// 合作商户ID
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";

	// 收款支付宝账号
	public static final String SELLER = "YOUR_ALIPAY_SELLER_ID";

	// 商户私钥
	public static final String RSA_PRIVATE = "000000";
	// 支付宝的公钥
	public static final String RSA_PUBLIC = "";

}
