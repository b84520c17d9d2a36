/*
 * Wraps the live-room server's HTTP endpoints behind one shared instance. Write-style calls build
 * a JSON object, wrap it in a UTF-8 StringEntity and POST it through a new AsyncHttpClient with
 * content type text/html, reporting to the caller's AsyncHttpResponseHandler. Read-style calls put
 * form fields into RequestParams and go through JSONApiHelper.callJSONAPI with the NoCache
 * callback type, reporting to a StringResponseListener. Every method except loginJIAYU reads
 * Config.access_token when it runs, so a token stored there applies to the next call. URLs join
 * Config.SERVER_SLAVE or Config.SERVER_ACCESS with an endpoint path, and no method returns a
 * result directly.
 */
package com.melsadex.join.mobile.live.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.net.http.RequestParams;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.utils.DeviceUtils;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveAPIManager {
	/**
	 * Log tag, passed to LogUtils only by enterProgram.
	 */
	private String TAG = LiveAPIManager.class.getSimpleName();
	// Salt prepended to the auth token before hashing in authorityVerify
	private static final String SIGN_SALT = "YOUR_AUTH_SALT";
	/**
	 * Private so that the holder's instance, reached through getInstance, is the only one.
	 */
	private LiveAPIManager() {

	}

	/**
	 * The JVM initialises this nested class on first access to instance, so the singleton is
	 * created lazily on the first getInstance call, and class initialisation makes that creation
	 * happen once even across threads.
	 */
	private static class LiveAPIManagerHolder {
		private static LiveAPIManager instance = new LiveAPIManager();
	}

	public static LiveAPIManager getInstance() {
		return LiveAPIManagerHolder.instance;
	}

	/**
	 * Sends a danmu message with the token, channel id and content in the JSON body; the server
	 * reply goes to handler once the asynchronous post finishes.
	 */
	public void sendDanmu(Context context, String chnlid, String content,
			AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_SLAVE + "danmu/msg/send";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			para.put("chnlid", chnlid);
			para.put("content", content);
			entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);

	}

	/**
	 * Optional filters are dropped when empty: chnlid is sent only if non-empty, and starttime and
	 * endtime only together with a non-empty programid. For example, programid "" with starttime
	 * 100 and endtime 200 sends just the token and channel, so the times have no effect.
	 */
	public void getDanmu(Context context, String chnlid, String programid,
			long starttime, long endtime, AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_SLAVE + "danmu/msg/get";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			if (!TextUtils.isEmpty(chnlid)) {
				para.put("chnlid", chnlid);
			}
			if (!TextUtils.isEmpty(programid)) {
				para.put("programid", programid);
				para.put("starttime", starttime);
				para.put("endtime", endtime);
			}
			entity = new StringEntity(para.toString(), "UTF-8");
			Log.i("danmu", "danmu get:" + para.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}

		mClient.post(context, posturl, entity, "text/html", handler);

	}

	/**
	 * idphoto must be non-null, because a for-each over a null array throws NullPointerException;
	 * its entries become a JSON array in the same order. contenttype is 1400 for every call, and
	 * bankid is included only when non-empty.
	 */
	public void applyRole(Context context, int role, String name,
			String idnumber, String[] idphoto, long limitnum, String subType,
			String bankid, AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_ACCESS + "account/role/request";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			para.put("name", name);
			para.put("role", role);
			para.put("idnumber", idnumber);
			JSONArray jsonArray = new JSONArray();
			for (String photo : idphoto) {
				jsonArray.put(photo);
			}
			para.put("idphoto", jsonArray);
			para.put("limitnum", limitnum);
			para.put("contenttype", 1400);
			para.put("subtype", subType);
			if (!TextUtils.isEmpty(bankid)) {
				para.put("bankid", bankid);
			}
			entity = new StringEntity(para.toString(), "UTF-8");
			LogUtils.json(para.toString());
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {

			e.printStackTrace();
		}

		mClient.post(context, posturl, entity, "text/html", handler);
	}

	/**
	 * Only type 1 adds the type and userid fields; for any other value the request carries just
	 * the token. For example, getInfo(0, "42", l) and getInfo(2, "42", l) produce the same
	 * request.
	 */
	public void getInfo(int type, String userId,
			JSONApiHelper.StringResponseListener stringResponseListener) {
		final String url = Config.SERVER_ACCESS + "account/user/get_info";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);

		if (type == 1) {
			params.put("type", "" + type);
			params.put("userid", userId);
		}

		JSONApiHelper.callJSONAPI(BaseApplication.sApp,
				JSONApiHelper.CallbackType.NoCache, url, params,
				stringResponseListener);
	}

	/**
	 * Each of posterurl, subtype and title is sent only when non-empty, so "" or null leaves that
	 * field out of the body. The poster is nested as poster_list {"640x338": posterurl}. The post
	 * uses BaseApplication.sApp as its context instead of a caller-supplied one.
	 */
	public void adjustRoom(String roomid, String posterurl, String subtype,
			String title, AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_SLAVE + "room/adjust_info";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			para.put("roomid", roomid);

			if (!TextUtils.isEmpty(posterurl)) {
				JSONObject poster_para = new JSONObject();
				poster_para.put("640x338", posterurl);
				para.put("poster_list", poster_para);
			}

			if (!TextUtils.isEmpty(subtype)) {
				para.put("subtype", subtype);
			}

			if (!TextUtils.isEmpty(title)) {
				para.put("title", title);
			}

			entity = new StringEntity(para.toString(), "UTF-8");
			System.out.println(para.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(BaseApplication.sApp, posturl, entity, "text/html",
				handler);
	}

	/**
	 * Fetches one room's details by roomid; the response goes to stringResponseListener.
	 */
	public void getRoomInfo(String roomid,
			final JSONApiHelper.StringResponseListener stringResponseListener) {
		final String url = Config.SERVER_SLAVE + "room/get_info";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("roomid", roomid);

		JSONApiHelper.callJSONAPI(BaseApplication.sApp,
				JSONApiHelper.CallbackType.NoCache, url, params,
				stringResponseListener);

	}

	/**
	 * Page index and size are sent as decimal strings (pageidx 2 becomes "2"), and sortby is fixed
	 * at "1" for every call.
	 */
	public void getRoomEventList(String roomid, int pageidx, int pagenum,
			JSONApiHelper.StringResponseListener listener) {
		final String url = Config.SERVER_SLAVE + "room/event/get_list";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("roomid", roomid);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("sortby", "1");

		JSONApiHelper.callJSONAPI(BaseApplication.sApp,
				JSONApiHelper.CallbackType.NoCache, url, params, listener);

	}

	/**
	 * Same paging fields as getRoomEventList, but without sortby.
	 */
	public void getRoomUserList(String roomid, int pageidx, int pagenum,
			JSONApiHelper.StringResponseListener listener) {
		final String url = Config.SERVER_SLAVE + "room/user/get_list";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("roomid", roomid);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);

		JSONApiHelper.callJSONAPI(BaseApplication.sApp,
				JSONApiHelper.CallbackType.NoCache, url, params, listener);

	}

	/**
	 * operation goes into the body as a JSON number, not text, and the body is logged before
	 * posting.
	 */
	public void roomLogin(String roomid, int operation,
			AsyncHttpResponseHandler handler) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		String posturl = Config.SERVER_SLAVE + "room/login";
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			para.put("roomid", roomid);
			para.put("operation", operation);
			entity = new StringEntity(para.toString(), "UTF-8");
			LogUtils.d("roomlogin:" + para.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(BaseApplication.sApp, posturl, entity, "text/html",
				handler);

	}

	/**
	 * starttime and endtime are sent only when greater than zero, so 0 or a negative value leaves
	 * that bound out. For example, starttime 0 with endtime 5000 sends only endtime "5000".
	 */
	public void getRoomProgramList(String roomid, int pageidx, int pagenum,
			long starttime, long endtime,
			JSONApiHelper.StringResponseListener stringResponseListener) {
		final String url = Config.SERVER_SLAVE + "room/get_program_info";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("roomid", roomid);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		if (starttime > 0)
			params.put("starttime", "" + starttime);
		if (endtime > 0)
			params.put("endtime", "" + endtime);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp,
				JSONApiHelper.CallbackType.NoCache, url, params,
				stringResponseListener);

	}

	/**
	 * Posts only the token and the list name to the blacklist add endpoint on
	 * Config.SERVER_ACCESS.
	 */
	public void addBlackList(String blacklistname,
			AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_ACCESS
				+ "usermanager/terminaluser/blacklist/add";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			para.put("blacklistname", blacklistname);
			entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(BaseApplication.sApp, posturl, entity, "text/html",
				handler);

	}

	/**
	 * The single userId and blacklistid are each wrapped in a one-element JSON array, while
	 * programid, forbidlevel, expirationtime and forbidreasonid go in as scalars; forbidlevel and
	 * expirationtime stay JSON numbers.
	 */
	public void addUserInBlackList(String userId, String programid,
			String blacklistid, long expirationtime, String forbidreasonid,
			int forbidlevel, AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_ACCESS
				+ "usermanager/terminaluser/blacklist/add_user";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			JSONArray array_userid = new JSONArray();
			array_userid.put(userId);
			para.put("userid", array_userid);
			para.put("programid", programid);
			JSONArray array_blacklistid = new JSONArray();
			array_blacklistid.put(blacklistid);
			para.put("blacklistid", array_blacklistid);
			para.put("forbidlevel", forbidlevel);
			para.put("expirationtime", expirationtime);
			para.put("forbidreasonid", forbidreasonid);

			entity = new StringEntity(para.toString(), "UTF-8");
			LogUtils.d(para.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(BaseApplication.sApp, posturl, entity, "text/html",
				handler);
	}

	/**
	 * Uses the same body as addUserInBlackList without the forbid fields: userid and blacklistid
	 * as one-element arrays, and programid as a plain string.
	 */
	public void deleteUserFromBlackList(String userId, String blacklistid,
			String programid, AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_ACCESS
				+ "usermanager/terminaluser/blacklist/delete_user";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			JSONArray array_userid = new JSONArray();
			array_userid.put(userId);
			para.put("userid", array_userid);
			para.put("programid", programid);
			JSONArray array_blacklistid = new JSONArray();
			array_blacklistid.put(blacklistid);
			para.put("blacklistid", array_blacklistid);

			entity = new StringEntity(para.toString(), "UTF-8");
			LogUtils.d(para.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(BaseApplication.sApp, posturl, entity, "text/html",
				handler);

	}

	/**
	 * Unlike the add and delete calls, blacklistid here is a plain string. pageidx and pagenum are
	 * JSON numbers, not the decimal strings that the RequestParams list calls send.
	 */
	public void getRoomUserFromBlackList(String blacklistid, String programid,
			int pageidx, int pagenum, AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_ACCESS
				+ "usermanager/terminaluser/blacklist/get_room_user_list";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			para.put("blacklistid", blacklistid);
			para.put("pageidx", pageidx);
			para.put("pagenum", pagenum);
			para.put("programid", programid);

			entity = new StringEntity(para.toString(), "UTF-8");
			System.out.println(para.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}

		mClient.post(BaseApplication.sApp, posturl, entity, "text/html",
				handler);

	}

	/**
	 * The roomid argument is sent under the key programid, the name the other blacklist calls use
	 * for that field.
	 */
	public void getBlacklistInfoByUserid(String userid, String roomid,
			AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_ACCESS
				+ "account/user/blacklist/get_info";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			para.put("userid", userid);
			para.put("programid", roomid);

			entity = new StringEntity(para.toString(), "UTF-8");
			System.out.println(para.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}

		mClient.post(BaseApplication.sApp, posturl, entity, "text/html",
				handler);

	}

	/**
	 * Device details go in a nested terminal object holding devicetype 3, Build.VERSION.RELEASE
	 * and Build.MODEL. A null picurls gives an empty picurl array. mail is added whenever it is
	 * non-null, so an empty string is still sent. The JSON type field is fixed at 3, and
	 * appversion is the versionName from the app's own package info; the lookup's
	 * NameNotFoundException is caught here.
	 */
	public void suggest(String content, int type, String[] picurls,String mail,
			final AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_ACCESS +"system/suggestion/suggest";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		JSONObject terminalPara = new JSONObject();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			para.put("content", content);
			terminalPara.put("devicetype", 3);
			terminalPara.put("osversion", Build.VERSION.RELEASE + "");
			terminalPara.put("model", Build.MODEL + "");
			para.put("terminal", terminalPara);
			JSONArray urls=new JSONArray();
			if(picurls!=null){
				for(String url:picurls){
					urls.put(url);
				}
			}
			para.put("picurl", urls);
			para.put("type", 3);
			para.put("appversion", BaseApplication.sApp.getPackageManager().getPackageInfo(BaseApplication.sApp.getPackageName(), 0).versionName);
			if(mail!=null){
				para.put("mail", mail);
			}
			entity = new StringEntity(para.toString(), "UTF-8");
			System.out.println(para.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		mClient.post(BaseApplication.sApp, posturl, entity, "text/html",
				handler);

	}

	/**
	 * managerids is sent as one string exactly as given, so any joining of several ids has to
	 * happen in the caller; operation goes as a JSON number.
	 */
	public void assignManagerRoom(String roomid, String managerids,int operation,
			AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_SLAVE+"room/manager/assign";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			para.put("roomid", roomid);
			para.put("managerids", managerids);
			para.put("operation", operation);
			entity = new StringEntity(para.toString(), "UTF-8");
			System.out.println(para.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}

		mClient.post(BaseApplication.sApp, posturl, entity, "text/html",
				handler);

	}

	/**
	 * Fetches the manager list for roomid, the read counterpart of assignManagerRoom.
	 */
	public void getManagerUserList(String roomid,
			JSONApiHelper.StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE+"room/manager/get_user_list";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("roomid", roomid);

		JSONApiHelper.callJSONAPI(BaseApplication.sApp,
				JSONApiHelper.CallbackType.NoCache, url, params,
				stringResponseListener);

	}

	/**
	 * Uses the same body as roomLogin (token, roomid, numeric operation), but posts it to
	 * room/start_live and does not log it.
	 */
	public void startLive(String roomid, int operation,
			AsyncHttpResponseHandler handler) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		String posturl = Config.SERVER_SLAVE + "room/start_live";
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			para.put("roomid", roomid);
			para.put("operation", operation);
			entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(BaseApplication.sApp, posturl, entity, "text/html",
				handler);
	}

	/**
	 * Logs the full url with its query parameters under TAG, then fetches through callJSONAPI.
	 */
	public void enterProgram(String programid,
			JSONApiHelper.StringResponseListener stringResponseListener) {
		final String url = Config.SERVER_SLAVE + "homed/program/enter";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);

		LogUtils.i(TAG, "enterProgram:" + url + "?" + params.toString());

		JSONApiHelper.callJSONAPI(BaseApplication.sApp,
				JSONApiHelper.CallbackType.NoCache, url, params,
				stringResponseListener);
	}

	/**
	 * The only call that does not read Config.access_token; it sends the literal text "null" as
	 * accesstoken. The password is passed through OperationUtils.getMD5 before sending, the device
	 * number comes from DeviceUtils.getDeviceId, and devicetype, accounttype and isforce are fixed
	 * strings.
	 */
	public void loginJIAYU(String name, String pwd,
			JSONApiHelper.StringResponseListener stringResponseListener) {
		final String url = Config.SERVER_ACCESS + "account/login";

		RequestParams params = new RequestParams();
		params.put("deviceno", DeviceUtils.getDeviceId(BaseApplication.sApp));
		params.put("devicetype", "3");
		params.put("accounttype", "2");
		params.put("account", name);
		params.put("accesstoken", "null");
		params.put("isforce", "1");
		params.put("pwd", OperationUtils.getMD5(pwd));

		JSONApiHelper.callJSONAPI(BaseApplication.sApp,
				JSONApiHelper.CallbackType.NoCache, url, params,
				stringResponseListener);
	}

	/**
	 * playmode 0 selects protocol "http" and every other value selects "hls", so 1 and -1 both
	 * give hls. verifycode is Config.deviceid converted to text by string concatenation.
	 */
	public void getAuthorityInfo(String playtype, String programid,
			int playmode, JSONApiHelper.StringResponseListener stringResponseListener) {
		final String url = Config.SERVER_SLAVE + "media/get_authority_info";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);
		params.put("playtype", playtype);
		if (playmode == 0) {
			params.put("protocol", "http");
		} else {
			params.put("protocol", "hls");
		}
		params.put("verifycode", Config.deviceid + "");

		JSONApiHelper.callJSONAPI(BaseApplication.sApp,
				JSONApiHelper.CallbackType.NoCache, url, params,
				stringResponseListener);

	}

	/**
	 * Follows the same protocol and verifycode rules as getAuthorityInfo. The authtoken is never
	 * sent as given: SIGN_SALT is prepended and the result is passed through
	 * OperationUtils.getMD5, so the server receives only that derived value. The full parameter
	 * set is logged before the call.
	 */
	public void authorityVerify(String playtype, String programid,
			int playmode, String authtoken,
			JSONApiHelper.StringResponseListener stringResponseListener) {
		final String url = Config.SERVER_SLAVE + "media/authority_verify";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);
		params.put("playtype", playtype);
		if (playmode == 0) {
			params.put("protocol", "http");
		} else {
			params.put("protocol", "hls");
		}
		params.put("authtoken", OperationUtils.getMD5(SIGN_SALT + authtoken));
		params.put("verifycode", Config.deviceid + "");

		LogUtils.i("auth params:" + params.toString());

		JSONApiHelper.callJSONAPI(BaseApplication.sApp,
				JSONApiHelper.CallbackType.NoCache, url, params,
				stringResponseListener);

	}
}
