/*
 * Wraps the cinema member web service as static calls. Each method builds a URL from
 * MobileApplication.pyticketUrl, MEMBER_LOCATION and an endpoint name, and fills RequestParams. It
 * then passes them to JSONApiHelper.callJSONAPI in NoCache mode, and the listener receives the raw
 * response string. Every method except login also sends the shared CINEMA_TOKEN as "token".
 * Nothing in this file assigns that token, and each call reads its value at the moment it is made.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.melsadex.join.mobile.application.MobileApplication;

public class CinemaAPI {
	
	/**
	 * The private constructor blocks instantiation, since all members are static.
	 */
	private CinemaAPI(){}
	/**
	 * This is the shared session token, public and non-final so other code can store it. A new
	 * value affects only calls made afterwards, because each method reads it when it builds its
	 * request.
	 */
	public static String CINEMA_TOKEN = "";
	/**
	 * The path is joined to the base URL with no separator, so the base URL supplies any slash
	 * before it; login, for example, calls pyticketUrl + "PYCinema/nmember/login".
	 */
	public static final String MEMBER_LOCATION="PYCinema/nmember/";
	
	/**
	 * This is the only call that sends no token; the card id and password go as "cardId" and
	 * "password".
	 */
	public static void login(String cardId, String pwd, JSONApiHelper.StringResponseListener listener)
	{
		String url = MobileApplication.pyticketUrl + MEMBER_LOCATION +"login";
		RequestParams requestParams = new RequestParams();
		requestParams.put("cardId", cardId);
		requestParams.put("password", pwd);
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, requestParams, listener);
	}
	
	public static void getCurrentUser(JSONApiHelper.StringResponseListener listener)
	{
		String url = MobileApplication.pyticketUrl + MEMBER_LOCATION +"user";
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", CINEMA_TOKEN);
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, requestParams, listener);
	}
	
	public static void getUserInfo(JSONApiHelper.StringResponseListener listener)
	{
		String url = MobileApplication.pyticketUrl + MEMBER_LOCATION +"info";
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", CINEMA_TOKEN);
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, requestParams, listener);
	}
	
	/**
	 * The keys here are capitalised "passWord" and "newPassWord", unlike login's "password", and
	 * they must match what the server reads.
	 */
	public static void modifyPassword(String password, String newPassword, JSONApiHelper.StringResponseListener listener)
	{
		String url = MobileApplication.pyticketUrl + MEMBER_LOCATION +"modifypass";
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", CINEMA_TOKEN);
		requestParams.put("passWord", password);
		requestParams.put("newPassWord",newPassword);
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, requestParams, listener);
	}
	
	public static void logout(JSONApiHelper.StringResponseListener listener)
	{
		String url = MobileApplication.pyticketUrl + MEMBER_LOCATION +"logout";
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", CINEMA_TOKEN);
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, requestParams, listener);
	}
	
	/**
	 * This fetches the ticket order list for the token holder, and the unionpay variant below
	 * differs only in its endpoint.
	 */
	public static void getOrderTicket(JSONApiHelper.StringResponseListener listener)
	{
		String url = MobileApplication.pyticketUrl + MEMBER_LOCATION +"orders/ticket";
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", CINEMA_TOKEN);
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, requestParams, listener);
	}
	public static void getOrderUnionpay(JSONApiHelper.StringResponseListener listener)
	{
		String url = MobileApplication.pyticketUrl + MEMBER_LOCATION +"orders/unionpay";
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", CINEMA_TOKEN);
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, requestParams, listener);
	}
	/**
	 * The arguments are renamed to server keys: paySerialNum becomes "serialNum", recharge_money
	 * becomes "total", bankNo becomes "account" and valid becomes "validCode". The amount is sent
	 * as the caller's string with no parsing.
	 */
	public static void recharge(String paySerialNum,String recharge_money, String bankNo, String  valid, String mobile, JSONApiHelper.StringResponseListener listener)
	{
		String url = MobileApplication.pyticketUrl + MEMBER_LOCATION +"recharge";
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", CINEMA_TOKEN);
		requestParams.put("serialNum", paySerialNum);
		requestParams.put("total", recharge_money);
		requestParams.put("account", bankNo);
		requestParams.put("validCode", valid);
		requestParams.put("mobile", mobile);
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, requestParams, listener);
	}
}
