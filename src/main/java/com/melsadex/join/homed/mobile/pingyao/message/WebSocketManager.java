/*
 * Turns messages from the app's shared websocket connection into app actions: opening player
 * screens, reconnecting or switching servers, showing notices, sending screen-sync broadcasts and
 * forcing logout. getInstance lazily gets the base manager and installs a MessageHandler. Its
 * onMessage parses each message body as JSON and switches on msg.what. Every other static method
 * reads the shared sManager (appCtx, editor, flags), so getInstance must have run first. Playback
 * requests first fetch details over HTTP and start the player in the response callback, and
 * unlisted types go to handlerBoMessage, which reposts room-related ones on the Otto bus.
 */
package com.melsadex.join.homed.mobile.pingyao.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.otto.OttoUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.database.userInfo;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.message.BaseWebSocketManager;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.homed.mobile.pingyao.VideoView_TV;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.mobile.pingyao.wxapi.WXPayEntryActivity;
import com.melsadex.join.mobile.application.MobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketManager {
	static final String TAG = WebSocketManager.class.getSimpleName();
	/**
	 * Singleton set once by getInstance; every handler below reads appCtx, editor, redirect_flag
	 * and out from it, so it must be non-null before any message arrives.
	 */
	public static BaseWebSocketManager sManager;
	public static MessageHandler sMessageHandler;
	RespDevList.Device mStb = null;

	/**
	 * Synchronized so two first callers cannot each create a manager and handler; later calls
	 * return the existing manager and ignore the context argument.
	 */
	public static synchronized BaseWebSocketManager getInstance(Context context) {
		if (sManager == null) {
			sManager = BaseWebSocketManager.getInstance(context);
			// The handler is installed only when the manager is first obtained here, in the same
			// step that stores it in sMessageHandler.
			sManager.setMessageHandler(sMessageHandler = new MessageHandler());
		}

		return sManager;
	}

	/**
	 * Holds no state of its own; everything it touches lives in the static fields of the outer
	 * class.
	 */
	public static class MessageHandler implements BaseWebSocketManager.WebSocketMessageHandler {
		public MessageHandler() {
		}

		@Override
		public void onMessage(Message msg) {
			// msg.what is the message type and msg.obj is cast to String as the body; a non-String
			// obj throws ClassCastException, which the catch below does not handle.
			int type = msg.what;
			String body = "";

			try {
				// Type 30007 skips JSON parsing and the user id lookup and hands the raw body
				// straight to handlerBoMessage, so its body need not be JSON.
				if (type == 30007) {
					handlerBoMessage(30007, (String) msg.obj);
				} else {
					body = (String) msg.obj;
					// A null or empty body leaves an empty object, so has() checks fail, and any
					// required getLong/getInt/getString throws JSONException, ending that case at
					// the catch below.
					JSONObject paras = new JSONObject();
					if (!TextUtils.isEmpty(body)) {
						paras = new JSONObject(body);
					}

					// Stays 0 when the message has no userid, so the per-user cases act on such a
					// message only if Config.user_id is also 0.
					long user_id = 0;
					if (paras.has("userid")) {
						user_id = paras.getLong("userid");
					}

					switch (type) {
						case 0:
							Toast.makeText(sManager.appCtx, "当前页面处在非多屏状态", Toast.LENGTH_SHORT).show();
							break;
						case 1: {
							// Every player launch in this class passes action_param 22L and uses
							// NEW_TASK because it starts from the application context, not from an
							// Activity.
							long channelid = paras.getLong("channelid");
							Intent channel = new Intent(sManager.appCtx, VideoView_TV.class);
							channel.putExtra("channelid", channelid + "");
							channel.putExtra("action_param", 22L);
							channel.putExtra("type", 1);
							channel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							sManager.appCtx.startActivity(channel);
						}
						break;
						case 2: {
							// Final so the anonymous response listener can capture the id and
							// offset.
							final long vodid = paras.getLong("videoid");
							final int offtime = paras.getInt("offtime");
							// The ids are built into the query string here, so callJSONAPI gets
							// null params, unlike getTSInfo and getEventInfo.
							String url = Config.SERVER_SLAVE + "media/video/get_info?accesstoken=" + Config.access_token
									+ "&videoid=" + vodid + "&verifycode=" + Config.deviceid;
							MobileApplication app = MobileApplication.instance;
							JSONApiHelper.callJSONAPI(app, JSONApiHelper.CallbackType.ForceUpdate, url, null, new JSONApiHelper.StringResponseListener() {

								@Override
								public void onResponse(String response) {
									// A null response launches nothing and shows no notice.
									if (response != null) {
										Gson gson = new Gson();
										VideoDetail videoitem = gson.fromJson(response, VideoDetail.class);

										Intent vod = new Intent(sManager.appCtx, VideoView_Movie.class);
										vod.putExtra("type", 98);
										vod.putExtra("vodid", vodid + "");
										vod.putExtra("series_id", videoitem.getSeries_id());
										vod.putExtra("offtime", offtime);
										vod.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

										vod.putExtra("action_param", 22L);
										sManager.appCtx.startActivity(vod);
									}
								}
							});

						}
						break;
						case 3: {
							long chanl_id = paras.getLong("channelid");
							long event_id = paras.getLong("eventid");
							long off_time = paras.getLong("offtime");
							long starttime = paras.getLong("starttime");
							long endtime = paras.getLong("endtime");
							getTSInfo(chanl_id, event_id, off_time, starttime, endtime);
						}
						break;
						case 4: {
							long eventid = paras.getLong("eventid");
							int offtime = paras.getInt("offtime");
							getEventInfo(eventid, offtime);
						}
						break;
						case 5:
							// Reconnects with whatever ws_url is current, default or redirected.
							sManager.connect();
							break;
						case 1001: {
							int ret = paras.getInt("ret");
							if (12501 == ret) {
								String server = paras.getString("ip");
								String port = paras.getString("port");

								if (paras.has("redirect_flag")) {
									// Set only when the key is present; otherwise the manager
									// keeps its previous redirect_flag.
									sManager.redirect_flag = paras.getInt("redirect_flag");
								}

								if (!TextUtils.isEmpty(server) && !TextUtils.isEmpty(port)) {
									// ws_url is static on the base manager, so the redirect stays
									// for later connects until a 1002 with ret 0 restores
									// Config.WS_URL.
									BaseWebSocketManager.ws_url = "ws://" + server + ":" + port + "/chat";
									sManager.connect();
								}
							}
						}
						break;
						case 1002:
							// On ret 0 this undoes a redirect (default URL, redirect_flag -1),
							// clears out and stores stb_on = 1 with a synchronous commit; other
							// ret values change nothing.
							if (paras.getInt("ret") == 0) {

								BaseWebSocketManager.ws_url = Config.WS_URL;
								sManager.redirect_flag = -1;
								sManager.out = false;

								sManager.editor.putInt("stb_on", 1);
								sManager.editor.commit();
							}
							break;
						//家庭关联部分：
						case 1101: {
							// Posted only for the current user; the payload is the parsed JSON
							// turned back into a string.
							if (user_id == Config.user_id) {
								OttoUtils.getBus().post(sManager.produceEvent(1101, "" + Config.user_id,
										paras.toString()));
							}
						}
						break;
						case 1102: {
							if (user_id == Config.user_id) {
								// Only permission 0 and 1 show a notice; other values are silent.
								int i = paras.getInt("permission");
								if (i == 0) {
									Toast.makeText(sManager.appCtx, "您的关联家庭申请已被拒绝！", Toast.LENGTH_SHORT).show();
								} else if (i == 1) {
									Toast.makeText(sManager.appCtx, "您的关联家庭申请已通过！", Toast.LENGTH_SHORT).show();
								}
							}
						}
						break;
						case 10102: {
							if (user_id == Config.user_id) {
								Toast.makeText(sManager.appCtx, "此账号密码已被修改，请重新登录！", Toast.LENGTH_SHORT).show();
								backToLogin();
							}
						}
						break;
						// 微信支付回调
						case 10701: {
							// Has no user id check; the raw body string, not the parsed object, is
							// handed over as pay_result.
							Intent payIntent = new Intent(sManager.appCtx, WXPayEntryActivity.class);
							payIntent.putExtra("pay_result", body);
							payIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							sManager.appCtx.startActivity(payIntent);
							Log.i(TAG, body);
						}
						break;
						case 99901: {
							if (user_id == Config.user_id) {
								Toast.makeText(sManager.appCtx, "当前账号已被登出，请重新登录！", Toast.LENGTH_SHORT).show();
								// 99901 and 99902 also blank the stored password before
								// backToLogin; the other logout cases keep it and differ only in
								// their notice text.
								userInfo mUser = dbHelper.getInstance(sManager.appCtx).getUser("" + Config.user_id);
								if(mUser != null) {
									mUser.setPwd("");
									dbHelper.getInstance(sManager.appCtx).insertUser(mUser);
								}
								backToLogin();
							}
						}
						break;
						case 99902: {
							if (user_id == Config.user_id) {
								Toast.makeText(sManager.appCtx, "当前账号已被登出，请重新登录！", Toast.LENGTH_SHORT).show();
								userInfo mUser = dbHelper.getInstance(sManager.appCtx).getUser("" + Config.user_id);
								if(mUser != null) {
									mUser.setPwd("");
									dbHelper.getInstance(sManager.appCtx).insertUser(mUser);
								}
								backToLogin();
							}
						}
						break;
						case 99903: {
							if (user_id == Config.user_id) {
								Toast.makeText(sManager.appCtx, "账号已在其他同类型设备登录！", Toast.LENGTH_SHORT).show();
								backToLogin();
							}
						}
						break;
						case 99904: {
							if (user_id == Config.user_id) {
								Toast.makeText(sManager.appCtx, "达到工作总时长限制，账号被登出！", Toast.LENGTH_SHORT).show();
								backToLogin();
							}
						}
						break;
						case 99905: {
							if (user_id == Config.user_id) {
								Toast.makeText(sManager.appCtx, "账号在其他终端登出！", Toast.LENGTH_SHORT).show();
								backToLogin();
							}
						}
						break;
						case 99911: {
							if (user_id == Config.user_id) {
								Toast.makeText(sManager.appCtx, "用户账号已欠费停机！", Toast.LENGTH_SHORT).show();
								backToLogin();
							}
						}
						break;
						case 99912: {
							if (user_id == Config.user_id) {
								Toast.makeText(sManager.appCtx, "当前家庭已办理停机！", Toast.LENGTH_SHORT).show();
								backToLogin();
							}
						}
						break;
						case 99913: {
							if (user_id == Config.user_id) {
								Toast.makeText(sManager.appCtx, "当前家庭合约已到期！", Toast.LENGTH_SHORT).show();
								backToLogin();
							}
						}
						break;
						case 99921: {
							if (user_id == Config.user_id) {
								Toast.makeText(sManager.appCtx, "用户已办理销户！", Toast.LENGTH_SHORT).show();
								backToLogin();
							}
						}
						break;
						case 99922: {
							if (user_id == Config.user_id) {
								Toast.makeText(sManager.appCtx, "用户发布非法内容，已被销户！", Toast.LENGTH_SHORT).show();
								backToLogin();
							}
						}
						break;
						case 99931: {
							if (user_id == Config.user_id) {
								Toast.makeText(sManager.appCtx, "系统进行升级，暂停服务！", Toast.LENGTH_SHORT).show();
								backToLogin();
							}
						}
						break;
						case 99941: {
							if (user_id == Config.user_id) {
								Toast.makeText(sManager.appCtx, "用户账号已被删除！", Toast.LENGTH_SHORT).show();
								backToLogin();
							}
						}
						break;
						case 11002: {
							// getString throws if ret_msg is absent, so the toast is then skipped.
							Log.d(TAG, "ret_msg:" + paras.getString("ret_msg"));
							Toast.makeText(sManager.appCtx, "切屏失败", Toast.LENGTH_SHORT).show();
						}
						break;
						case 11003: {
							Log.d(TAG, "ret_msg:" + paras.getString("ret_msg"));
							Toast.makeText(sManager.appCtx, "切屏进行中，请等待...", Toast.LENGTH_SHORT).show();
						}
						break;
						case 10152: {
							// 10152, 10110 and 10106 share one local broadcast action; receivers
							// tell them apart by extra: multi_screen_sync true, false, or a long
							// multi_screen_seek.
							Intent pushScreenSuccess = new Intent("com.melsadex.mobile.action.pushscreen");
							pushScreenSuccess.putExtra("multi_screen_sync", true);

							LocalBroadcastManager.getInstance(sManager.appCtx).sendBroadcast(pushScreenSuccess);
						}
						break;
						case 10110: {
							Intent exitPushScreen = new Intent("com.melsadex.mobile.action.pushscreen");
							exitPushScreen.putExtra("multi_screen_sync", false);

							LocalBroadcastManager.getInstance(sManager.appCtx).sendBroadcast(exitPushScreen);
						}
						break;
						case 10106: {
							long seekTime = paras.getLong("offtime");
							Intent seekIntent = new Intent("com.melsadex.mobile.action.pushscreen");
							seekIntent.putExtra("multi_screen_seek", seekTime);
							LocalBroadcastManager.getInstance(sManager.appCtx).sendBroadcast(seekIntent);
						}
						break;
						default:
							// Types not matched above are logged, and only 30001 to 30008 then do
							// anything in handlerBoMessage.
							Log.i(TAG, body);
							handlerBoMessage(type, body);
							break;
					}
				}
			}catch (JSONException e) {
				// Only JSONException is caught; it is printed and the message is dropped, while
				// other runtime exceptions propagate to the caller.
				e.printStackTrace();
			}
		}
	}

	//handle messages from business center:
	private static void handlerBoMessage(int type, String body){
		// The first switch only logs; the second posts. Both list exactly 30001 to 30008, so any
		// other type passes through with no effect.
		switch (type){
			case 30001:
				//下发房间状态
				Log.d(TAG, "下发房间状态");
				break;
			case 30002:
				//用户列表
				Log.d(TAG, "用户列表");
				break;
			case 30003:
				//房管新增
				Log.d(TAG, "房管新增");
				break;
			case 30004:
				//房管撤销
				Log.d(TAG, "房管撤销");
				break;
			case 30005:
				//设为黑名单
				Log.d(TAG, "设为黑名单");
				break;
			case 30006:
				//撤销黑名单
				Log.d(TAG, "撤销黑名单");
				break;
			case 30007:
				//收取弹幕（服务器发送给终端弹幕）
				Log.d(TAG, "收取弹幕（服务器发送给终端弹幕）");
				break;
			case 30008:
				//进入房间之后返回的消息
				Log.d(TAG, "进入房间之后返回的消息");
				break;
		}

		switch(type){
			case 30001:
			case 30002:
			case 30003:
			case 30004:
			case 30005:
			case 30006:
			case 30007:
			case 30008: {
				Log.d(TAG, "发送otto消息");
				// The event carries the type, the current user id as a string and the unparsed
				// body.
				OttoUtils.getBus().post(sManager.produceEvent(type,"" + Config.user_id,body));
			}
			break;
		}
	}

	/**
	 * Order of teardown: stop the websocket, post event -110, set the stored user's state to 0,
	 * wipe the preference file, reload Config from it, then open LoginActivity with force_logout
	 * true.
	 */
	public static void backToLogin(){
		Log.i(TAG, "----backToLogin-----");
		sManager.abortWebsocket();
		//发送otto消息，强制登出
		OttoUtils.getBus().post(sManager.produceEvent(-110, "" + Config.user_id, "account offline"));

		// The user row is kept and rewritten with state 0; a missing row is skipped.
		userInfo storedUser = dbHelper.getInstance(sManager.appCtx).getUser("" + Config.user_id);
		if (storedUser != null) {
			storedUser.setState(0);
			dbHelper.getInstance(sManager.appCtx).insertUser(storedUser);
		}

		//清除持久化数据
		SharedPreferences prefs = sManager.appCtx.getSharedPreferences(Config.SP_KEY_HOMED, Context.MODE_PRIVATE);
		// clear() removes every key in the SP_KEY_HOMED file, not just login fields, and commit
		// writes it synchronously before Config is reloaded.
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();

		Config.initHomedPreferences(sManager.appCtx, false);

		Intent intent = new Intent(sManager.appCtx, LoginActivity.class);
		intent.putExtra("force_logout", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		sManager.appCtx.startActivity(intent);

	}

	/**
	 * Looks up the channel by chnlid, then opens the TV player in time-shift mode with the ids and
	 * times from the message.
	 */
	private static void getTSInfo(final long chanl_id, final long event_id, final long off_time, final long starttime, final long endtime) {
		System.out.println("getTSInfo");
		String urlString = Config.SERVER_SLAVE + "media/channel/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("chnlid", "" + chanl_id);
		params.put("verifycode", "" + Config.deviceid);
		JSONApiHelper.callJSONAPI(sManager.appCtx, JSONApiHelper.CallbackType.ForceUpdate, urlString, params, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					Log.i(TAG, response);

					try {
						JSONObject chaninfo = new JSONObject(response);
						// The value is discarded, but getString throws if chnl_name is absent,
						// which skips the launch.
						chaninfo.getString("chnl_name");
						String label = "";
						// getString("label") throws when the key is missing, so label must be
						// present; an empty value keeps "".
						if (!TextUtils.isEmpty(chaninfo.getString("label"))) {
							label = chaninfo.getString("label");
						}

						// Example: starttime 0 gives shifttype 0; starttime 1500 gives shifttype
						// 1.
						int shifttype = 1;
						if (starttime == 0) {
							shifttype = 0;
						}

						Intent tsvtIntent = new Intent(sManager.appCtx, VideoView_TV.class);
						tsvtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						// Times and ids go as string extras while shifttype and type stay ints, so
						// readers must use the matching getters.
						tsvtIntent.putExtra("starttime", starttime + "");
						tsvtIntent.putExtra("endtime", endtime + "");
						tsvtIntent.putExtra("seektime", off_time + "");
						tsvtIntent.putExtra("eventid", event_id + "");
						tsvtIntent.putExtra("channelid", chanl_id + "");
						tsvtIntent.putExtra("shifttype", shifttype);
						tsvtIntent.putExtra("action_param", 22L);
						tsvtIntent.putExtra("label", label);
						tsvtIntent.putExtra("type", 4);

						sManager.appCtx.startActivity(tsvtIntent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Fetches the event by id and opens the movie player with type 3; the event id goes under the
	 * "vodid" extra, the same key case 2 uses for a video id.
	 */
	public static void getEventInfo(final long eventid, final int offtime) {
		String url = Config.SERVER_SLAVE + "media/event/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("eventid", eventid + "");
		params.put("verifycode", Config.deviceid + "");
		JSONApiHelper.callJSONAPI(sManager.appCtx, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String response) {
				if (response != null) {
					Gson gson = new Gson();
					// Only the series id is taken from the fetched detail; offtime comes from the
					// original message.
					EventDetail eventitem = gson.fromJson(response, EventDetail.class);

					Intent intent = new Intent(sManager.appCtx, VideoView_Movie.class);
					intent.putExtra("type", 3);
					intent.putExtra("series_id", eventitem.getSeries_id());
					intent.putExtra("offtime", offtime);
					intent.putExtra("vodid", eventid + "");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					intent.putExtra("action_param", 22L);
					sManager.appCtx.startActivity(intent);
				}
			}
		});
	}
}
