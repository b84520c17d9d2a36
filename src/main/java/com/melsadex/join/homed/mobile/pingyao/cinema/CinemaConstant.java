/*
 * Holds order-status constants in two parallel sets: integer codes 0 to 6 and their display texts.
 * It also holds the resultCode strings the server returns and the message shown when a token is
 * invalid. codeToText joins the two status sets by turning a code into the text shown to the user.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

/** 影院常量 */
public class CinemaConstant {

	private CinemaConstant(){}
	
	/** 待支付=0 */
	public static final int STATUS_CODE_TO_BE_PAID = 0;
	/** 支付成功=1 */
	public static final int STATUS_CODE_PAYMENT_SUCCESS = 1;
	/** 支付失败=2 */
	public static final int STATUS_CODE_PAYMENT_FAILURE = 2;
	/** 购票成功=3 */
	public static final int STATUS_CODE_TICKET_SUCCESS = 3;
	/** 交易失败=4 */
	public static final int STATUS_CODE_TICKET_FAILURE = 4;
	/** 订单已取消=5 */
	public static final int STATUS_CODE_ORDER_CANCELLATION = 5;
	/** 订单已取消=6超时自动取消 */
	public static final int STATUS_CODE_TIMEOUT_AUTO_CANCEL = 6;
	
	/** 待支付 */
	public static final String STATUS_TO_BE_PAID = "待支付";
	/** 出票中 */
	public static final String STATUS_IN_THE_TICKET = "出票中";
	/** 支付成功 */
	public static final String STATUS_PAYMENT_SUCCESS = "支付成功";
	/** 支付失败 */
	public static final String STATUS_PAYMENT_FAILURE = "支付失败";
	/** 购票成功 */
	public static final String STATUS_TICKET_SUCCESS = "购票成功";
	/** 交易失败 */
	public static final String STATUS_TICKET_FAILURE = "交易失败";
	/** 订单已取消 */
	public static final String STATUS_ORDER_CANCELLATION = "订单已取消";
	/** 订单已取消 */
	public static final String STATUS_TIMEOUT_AUTO_CANCEL = "订单已取消";
	
	//resultCode的值
	public static String ResultCode_000 = "000";
	/**
	 * These result codes are non-final, so any code can reassign them; CinemaTokenChecker treats
	 * only ResultCode_000 as success.
	 */
	public static String ResultCode_101 = "101";
	public static String ResultCode_102 = "102";
	public static String ResultCode_500 = "500";
	public static String ResultCode_400 = "400";
	//token失效时的提示
	public static String Token_Invalid = "您的账号在其他终端登录，请及时修改登录密码，以防他人窃取！";
	
	/** 状态码转状态名 */
	public static String codeToText(int statusCode) {
		// Any code outside 0 to 6, such as 7 or -1, keeps this default and yields the same
		// trade-failure text as code 4.
		String text = CinemaConstant.STATUS_TICKET_FAILURE;
		
		switch(statusCode) {
		case STATUS_CODE_ORDER_CANCELLATION:
			text = CinemaConstant.STATUS_ORDER_CANCELLATION;
			break;
		// Codes 5 and 6 produce identical text, because both constants hold the same string.
		case STATUS_CODE_TIMEOUT_AUTO_CANCEL:
			text = CinemaConstant.STATUS_TIMEOUT_AUTO_CANCEL;
			break;
		case STATUS_CODE_PAYMENT_FAILURE:
			text = CinemaConstant.STATUS_PAYMENT_FAILURE;
			break;
		// Code 1 maps to the "ticketing in progress" text, not to STATUS_PAYMENT_SUCCESS, so this
		// method never returns that constant.
		case STATUS_CODE_PAYMENT_SUCCESS:
			text = CinemaConstant.STATUS_IN_THE_TICKET;
			break;
		case STATUS_CODE_TICKET_FAILURE:
			text = CinemaConstant.STATUS_TICKET_FAILURE;
			break;
		case STATUS_CODE_TICKET_SUCCESS:
			text = CinemaConstant.STATUS_TICKET_SUCCESS;
			break;
		case STATUS_CODE_TO_BE_PAID:
			text = CinemaConstant.STATUS_TO_BE_PAID;
			break;
		}
		
		return text;
	}

}
