package com.melsadex.join.homed.utils;

import android.content.Context;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import android.os.Build;
import android.text.TextUtils;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.net.http.RequestParams;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.request.TouristTokenRequest;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.protocol.a7.ServiceHelper;
import com.melsadex.join.protocol.a7.ServiceHelper.SerializerType;

import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state of its own: each call reads Config when it runs, so a token or login
 * flag changed between two calls affects the second request.
 */
public class APIManager {
	/**
	 * Lazily created shared instance; stays null until the first getInstance call.
	 */
	private static APIManager apiManager;
	/**
	 * Creates the instance on the first call and returns that same object on every later call; the
	 * check and assignment are not synchronized.
	 */
	public static APIManager getInstance(){
		// Creation happens only when no instance exists yet, so an instance built directly through
		// the constructor is never stored here.
		if(apiManager == null)
			apiManager = new APIManager();
		return apiManager;
	}
	/**
	 * Protected rather than private, so same-package code and subclasses can construct it without
	 * going through getInstance.
	 */
	protected APIManager(){
	}
	/**
	 * Sent as serverVersion by mobileRelationLogin, stbRelationLogin, the thirdPartyAccessV2
	 * variants and the loginV2 variants that have no needMad5 flag; changing it changes what all
	 * of those report to the server.
	 */
	public final static String SERVER_VERSION = "V1.2.13";
	
	/**
	 * 获取收藏节目列表
	 */
	public void getFavoriteList(int pageidx, int pagenum, String type,
			JSONApiHelper.StringResponseListener stringResponseListener) {
		// Tourist-V2 gate: when islogin is 0 or negative and Config.isUseTouristV2 is true, the
		// method returns and the listener is never called. For example, islogin 0 with
		// isUseTouristV2 true sends nothing, while islogin 0 with isUseTouristV2 false still sends
		// the request with whatever token is stored.
		if (Config.islogin <= 0 && Config.isUseTouristV2) {
			return;
		}
		String favoriteUrl = Config.SERVER_SLAVE + "favorite/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		// Integer arguments are turned into strings with "" + value before being put into
		// RequestParams; for example, pageidx 3 becomes "3".
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("type", type);
		// ForceUpdate is the CallbackType passed here; the mode is chosen per method in this
		// class, so changing it affects only this endpoint.
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,favoriteUrl, params, stringResponseListener);
	}
	/**
	 * 获取用户的历史播放节目列表
	 */
	public void getHistoryList(int pageidx, Integer pagenum,
			JSONApiHelper.StringResponseListener stringResponseListener) {
		// Same tourist-V2 gate as getFavoriteList: a caller that is not logged in under tourist V2
		// gets no request and no callback.
		if (Config.islogin <= 0 && Config.isUseTouristV2) {
			return;
		}
		String url = Config.SERVER_SLAVE + "history/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageidx);
		// A null pagenum is sent as "50"; any other value, including 0 or negative, is sent
		// unchanged, so passing 0 yields "0" rather than the default.
		params.put("pagenum", pagenum == null ? "50" : "" + pagenum);
		// The history list asks for one fixed poster size, unlike the program-list calls, which
		// send pipe-joined size lists.
		params.put("postersize", "246x138");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 * 获取节目类型列表
	 */
	public void getProgramTypeList(String label, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Shortest overload: uses the token currently in Config and CallbackType.NoCache, then
		// delegates to the four-argument form.
		getProgramTypeList(Config.access_token, label, CallbackType.NoCache, stringResponseListener);
	}
	/**
	 * Middle overload: lets the caller choose the cache mode but still takes the token from
	 * Config.
	 */
	public void getProgramTypeList(String label,  CallbackType callbackType, JSONApiHelper.StringResponseListener stringResponseListener) {
		getProgramTypeList(Config.access_token, label, callbackType, stringResponseListener);
	}
	/**
	 * Full form: the token comes from the caller instead of Config, so a request can be made with
	 * a token that has not yet been stored.
	 */
	public void getProgramTypeList(String accesstoken, String label, CallbackType callbackType, JSONApiHelper.StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "homed/programtype/get_list";
		RequestParams params = new RequestParams();
		params.put("label", label);
		params.put("accesstoken", accesstoken);
		// vcontrol is sent as the string "0" built by concatenation.
		params.put("vcontrol", "" + 0);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, callbackType,url, params, stringResponseListener);
	}
	/**
	 * 获取节目列表
	 */
	public void getProgramList(String label, int pageidx, int pagenum, String asc, String sortby, 
									JSONApiHelper.StringResponseListener stringResponseListener) {
		// Builds the program-list query; the sort and order parameters are optional, while paging,
		// label and the size lists are always sent.
		String url = Config.SERVER_SLAVE + "homed/program/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("label", label);
		// accesstoken is put a second time with the same Config value; RequestParams.put with an
		// existing key replaces the earlier value rather than adding a second one.
		params.put("accesstoken", Config.access_token);
		// Each size parameter is a pipe-joined list of five sizes mixing fixed literals and Config
		// sizes, e.g. "246x138|" + TOP_POSTER_SIZE + "|" + VERTICAL_POSTER_SIZE + "|500x280|" +
		// PAD_VERTICAL_POSTER_SIZE; if a Config size is null, its slot becomes the text "null".
		params.put("sdsize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("hdsize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("vodsize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		// chnlsize differs from the other size keys: it starts with CHANNEL_POSTER_SIZE and leaves
		// out VERTICAL_POSTER_SIZE.
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138|" + Config.TOP_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("appsize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("livesize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("musicsize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("datatype", "2");
		// sortby and asc are added only when non-null and non-empty, so an empty string and null
		// both leave the key out and the server's own ordering applies.
		if (!TextUtils.isEmpty(sortby))
			params.put("sortby", sortby);
		if (!TextUtils.isEmpty(asc))
			params.put("asc", asc);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 * 获取节目类型推荐
	 */
	public void getContentRecommend(String contenttype, String num, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Same poster-size lists as getProgramList, but contenttype is optional here and num is
		// passed through as a string without checks.
		String url = Config.SERVER_SLAVE + "recommend/get_content_recommend";
		RequestParams params = new RequestParams();
		// contenttype is omitted when null or empty, so the request then carries no content-type
		// filter at all.
		if (!TextUtils.isEmpty(contenttype))
			params.put("contenttype", contenttype);
		params.put("num", num);
		params.put("sdsize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("hdsize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("vodsize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138|" + Config.TOP_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("appsize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("livesize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("musicsize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("accesstoken", Config.access_token);
		params.put("datatype", "2");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 * 获取首页推荐
	 */
	public void getTopRecommend(String label, String num, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Top recommendations always send label and num as given.
		String url = Config.SERVER_SLAVE + "recommend/get_top_recommend";
		RequestParams params = new RequestParams();
		params.put("label", label);
		params.put("num", num);
		params.put("sdsize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("hdsize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("vodsize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		// Unlike getProgramList and getContentRecommend, this chnlsize also includes
		// VERTICAL_POSTER_SIZE, making six sizes for channels here.
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("appsize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("livesize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("musicsize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("accesstoken", Config.access_token);
		params.put("datatype", "2");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 * 获取家庭信息
	 */
	public void getFamilyData(int pageidx, int pagenum, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Login gate: islogin below 1 (0 or negative) returns with no request and no callback.
		if (Config.islogin < 1)
			return;
		// Uses the SERVER_ACCESS base rather than SERVER_SLAVE; moving an endpoint between bases
		// changes which server receives it.
		String url = Config.SERVER_ACCESS + "account/user/get_list";
		RequestParams params = new RequestParams();
		// deviceno here is the raw value from DeviceUtils.getDeviceId, without the extra digest
		// character that the login and registration methods append.
		params.put("deviceno", DeviceUtils.getDeviceId(BaseApplication.sApp));
		params.put("devicetype", Config.DEVICE_TYPE);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("accesstoken", Config.access_token);
		// NoCache is used for this family query.
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache,url, params, stringResponseListener);
	}
	/**
	 * 获取根据广告位获取广告信息
	 */
	public void getAdListByAdslotid(String adslotid, String label, Class type, ServiceHelper.ResponseHandlerT handler) {
		// Token gate: a null, empty or "0" access token makes the method return without calling
		// the handler, so "0" is treated the same as having no token.
		if (TextUtils.isEmpty(Config.access_token) || "0".equals(Config.access_token))
			return;
		// The ServiceHelper path sets the helper's root URL and serializer immediately before each
		// call; callServiceAsync then runs against those settings.
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		// The root URL already ends with "?" ahead of the parameters supplied to callServiceAsync.
		serviceHelper.setRootUrl(Config.SERVER_SLAVE + "ad/get_list?");
		serviceHelper.setSerializerType(SerializerType.JSON);
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("adslotid", adslotid);
		// label is optional and sent only when non-empty; project is always "2".
		if (!TextUtils.isEmpty(label)) {
			params.put("label", label);
		}
		params.put("project", "2");
		serviceHelper.callServiceAsync(BaseApplication.sApp, params, type, handler);
	}
	/**
	 * 获取根据节目id获取广告信息
	 */
	public void getAdListByProgramid(String programid, String label, Class type, ServiceHelper.ResponseHandlerT handler) {
		// Builds the same ad request as getAdListByAdslotid, keyed by programid instead of
		// adslotid, but without the token gate, so it is sent even when the stored token is empty
		// or "0".
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_SLAVE + "ad/get_list?");
		serviceHelper.setSerializerType(SerializerType.JSON);
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);
		if (!TextUtils.isEmpty(label)) {
			params.put("label", label);
		}
		params.put("project", "2");
		serviceHelper.callServiceAsync(BaseApplication.sApp, params, type, handler);
	}
	/**
	 * 获取分享列表
	 */
	public void getShareList(int pageidx, int pagenum, String sharedby, JSONApiHelper.StringResponseListener stringResponseListener) {
		// sharedby is put as received; the other fields are the paging values and one fixed poster
		// size.
		String url = Config.SERVER_SLAVE + "share/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("sharedby", sharedby);
		params.put("postersize", "246x138");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 * 删除分享
	 */
	public void shareDeleteById(String id, String shareid, JSONApiHelper.StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "share/delete";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		// A null shareid is sent as "0"; an empty string is sent as is.
		params.put("shareid", shareid == null ? "0" : shareid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}
	/**
	 * 获取直播节目直播频道信息
	 */
	public void getChannelInfo(String channelid, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Channel info is fetched with NoCache; chnlid carries the caller's channelid.
		String url = Config.SERVER_SLAVE + "media/channel/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("chnlid", channelid);
		// verifycode carries Config.deviceid converted to text; getEventInfo, getVideoInfo and the
		// media authority calls send it the same way.
		params.put("verifycode", "" + Config.deviceid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}
	/**
	 * 获取直播节目节目单列表
	 */
	public void getEventList(String channelId, int pageIdx, int pageNum, 
			String startTime, String endTime, String pfFlag, String posterSize, 
			JSONApiHelper.StringResponseListener stringResponseListener) {
		// Short overload: delegates with vControl 0 and otherwise identical arguments.
		getEventList(channelId, pageIdx, pageNum, startTime, endTime, pfFlag, posterSize, 0, stringResponseListener);
	}
	public void getEventList(String channelId, int pageIdx, int pageNum, 
							String startTime, String endTime, 
							String pfFlag, String posterSize, int vControl, 
							JSONApiHelper.StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/event/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageIdx);
		params.put("pagenum", "" + pageNum);
		params.put("chnlid", channelId);
		// pfflag, starttime and endtime are each optional and sent only when non-empty, while
		// repeat is always "1".
		if (!TextUtils.isEmpty(pfFlag))
			params.put("pfflag", pfFlag);
		params.put("repeat", "1");
		if (!TextUtils.isEmpty(startTime))
			params.put("starttime", "" + startTime);
		if (!TextUtils.isEmpty(endTime))
			params.put("endtime", "" + endTime);
		// A non-empty posterSize turns flagposter on and sends the size; an empty or null one
		// sends flagposter "0" and no size.
		if (!TextUtils.isEmpty(posterSize)) {
			params.put("flagposter", "1");
			params.put("postersize", posterSize);
		} else {
			params.put("flagposter", "0");
		}
		// Unlike getEventInfo, vControl is not range-checked here and goes out as any int, e.g. -7
		// becomes "-7".
		params.put("vcontrol", "" + vControl);
		params.put("attachdesc", "1");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 * 获取直播节目节目单信息
	 */
	public void getEventInfo(String eventId, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Default overload: vControl 0 and posters requested (needPoster true).
		getEventInfo(eventId, 0, true, stringResponseListener);
	}
	public void getEventInfo(String eventId, int vControl, boolean needPoster, JSONApiHelper.StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/event/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("eventid", eventId);
		params.put("verifycode", "" + Config.deviceid);
		//加上返回图片的参数
		if (needPoster)
			params.put("flagposter", "1");
		else
			params.put("flagposter", "0");
		// vControl outside 0 to 3 is replaced by 0: 2 is sent as "2", while 5 or -1 is sent as
		// "0".
		params.put("vcontrol", "" + (vControl < 0 || vControl > 3 ? 0 : vControl));
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}
	/**
	 * 获取点播或回看节目信息
	 */
	public void getVideoInfo(String videoid, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Video info carries the video id plus the device-based verifycode and is sent with
		// NoCache.
		String url = Config.SERVER_SLAVE + "media/video/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("videoid", videoid);
		params.put("verifycode", "" + Config.deviceid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache,url, params, stringResponseListener);
	}
	/**
	 * 根据节目id获取节目推荐
	 */
	public void getRecommendById(String id, int num, String option, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Recommendations by id use one fixed size per content type, with a two-size list only for
		// channels.
		String url = Config.SERVER_SLAVE + "recommend/get_recommend_by_id";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		// num is an int here and is converted to text, unlike getContentRecommend and
		// getTopRecommend, which take num as a string.
		params.put("num", "" + num);
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");
		params.put("datatype", "2");
		// option is sent only when non-empty.
		if (!TextUtils.isEmpty(option))
			params.put("option", option);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	
	/**
	 * 获取服务器当前时间
	 */
	public void getCurrentUtc(JSONApiHelper.StringResponseListener stringResponseListener) {
		// Only the token is sent; the server time comes back through the listener.
		String url = Config.SERVER_SLAVE + "system/get_current_utc";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache,url, params, stringResponseListener);
	}
	/**
	 * 获取节目的价格信息
	 */
	public void getPriceInfo(String programid, String programtype, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Price lookups always go out with NoCache.
		String url = Config.SERVER_SLAVE + "feemanager/ordermanager/get_price_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);
		params.put("programtype", programtype);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}
	/**
	 * 获取会员等级信息列表
	 */
	public void getVipList(int pageidx, int pagenum, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Login gate: islogin below 1 skips the request and leaves the listener uncalled.
		if (Config.islogin < 1)
			return;
		String url = Config.SERVER_ACCESS + "vip/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		// pagenum is put before pageidx; RequestParams keys are independent, so the order has no
		// bearing on which value is which.
		params.put("pagenum", "" + pagenum);
		params.put("pageidx", "" + pageidx);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}
	/**
	 * 获取vip信息列表
	 */
	public void getVipList2(int pageidx, int pagenum, StringResponseListener stringResponseListener) {
		// Same gate and parameters as getVipList, but a different endpoint path
		// (vip/get_vip_list).
		if (Config.islogin < 1)
			return;
		String url = Config.SERVER_ACCESS + "vip/get_vip_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pagenum", "" + pagenum);
		params.put("pageidx", "" + pageidx);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}
	/**
	 * 获取指定收费包或会员等级的详细信息
	 */
	public void getVipInfo(int rankid, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Login gate as above; rankid is converted to text.
		if (Config.islogin < 1)
			return;
		String url = Config.SERVER_ACCESS + "vip/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("rankid", "" + rankid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}
	/**
	 * 获取收费包信息
	 */
	public void getPackageInfo(String packageid, JSONApiHelper.StringResponseListener stringResponseListener) {
		// packageid is forwarded unchanged with the token.
		String url = Config.SERVER_SLAVE + "feemanager/ordermanager/get_package_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("packageid", packageid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache,url, params, stringResponseListener);
	}
	/**
	 * 获取鉴权信息
	 */
	public void getMediaAuthInfo(String programid, String playtype, String protocol, JSONApiHelper.StringResponseListener stringResponseListener) {
		// protocol is optional and sent only when non-empty; programid and playtype are always
		// put.
		String url = Config.SERVER_SLAVE + "media/get_authority_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);
		params.put("playtype", playtype);
		if (!TextUtils.isEmpty(protocol))
			params.put("protocol", protocol);
		params.put("verifycode", "" + Config.deviceid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}
	/**
	 * 请求鉴权
	 */
	public void getMediaAuthVerify(String programid, String playtype, String protocol, String authtoken, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Same parameters as getMediaAuthInfo plus authtoken, which is put even when null.
		String url = Config.SERVER_SLAVE + "media/authority_verify";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);
		params.put("playtype", playtype);
		if (!TextUtils.isEmpty(protocol))
			params.put("protocol", "" + protocol);
		params.put("verifycode", "" + Config.deviceid);
		params.put("authtoken", authtoken);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}
	/**
	 * 设置节目收藏/取消
	 */
	public void setFavorite(boolean isfavorite, String id, JSONApiHelper.StringResponseListener stringResponseListener) {
		// isfavorite describes the current state: true sends a request to favorite/cancel, false
		// to favorite/set. For example, an item already favorited is passed as true to remove it.
		String url = Config.SERVER_SLAVE + "favorite/" + (isfavorite ? "cancel" : "set");
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}
	/**
	 * 获取直播预约信息列表
	 */
	public void getEventOrderList(int pageidx, int pagenum, String starttime, JSONApiHelper.StringResponseListener stringResponseListener) {
		// starttime is sent only when non-empty; paging is converted to text with + "".
		String url = Config.SERVER_SLAVE + "media/event/get_order_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", pageidx + "");
		params.put("pagenum", pagenum + "");
		if (!TextUtils.isEmpty(starttime))
			params.put("starttime", starttime);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache,url, params, stringResponseListener);
	}
	/**
	 * 预约/取消直播预约
	 */
	public void setEventOrder(boolean isordered, String channelid, String eventid, String ordertime, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Same pattern as setFavorite: isordered true routes to cancel_order, false to set_order,
		// with the same channel, event and time parameters either way.
		String url = Config.SERVER_SLAVE + "media/event/" + (isordered ? "cancel_order" : "set_order");
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("chnlid", channelid);
		params.put("eventid", eventid);
		params.put("ordertime", ordertime);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache,url, params, stringResponseListener);
	}
	/**
	 * 获取连续剧或娱乐节目详情
	 */
	public void getSeriesInfo(String series_id, int pageidx, int pagenum, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Series detail uses ForceUpdate and also sends Config.deviceid, under the key deviceid
		// rather than verifycode.
		String url = Config.SERVER_SLAVE + "media/series/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("seriesid", series_id);
		params.put("pageidx", pageidx + "");
		params.put("pagenum", pagenum+"");
		params.put("postersize", "246x138");
		params.put("deviceid", Config.deviceid + "");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 设置点播、时移、或回看节目上报
	 */
	public void setProgramEnter(String programid, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Enter and exit reports share the same parameter set and differ only in path
		// (program/enter vs program/exit).
		String url = Config.SERVER_SLAVE + "homed/program/enter";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache,url, params, stringResponseListener);
	}
	/**
	 * 设置点播、时移、或回看节目上报
	 */
	public void setProgramExit(String programid, JSONApiHelper.StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "homed/program/exit";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}
	/**
	 * 返回历史评论列表
	 */
	public void getHistoryComment(String id, int pageidx, int pagenum, JSONApiHelper.StringResponseListener stringResponseListener) {
		// History comments are paged by pageidx and pagenum for the given id.
		String url = Config.SERVER_SLAVE + "score/get_history_comment";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		params.put("pageidx", pageidx + "");
		params.put("pagenum", pagenum+"");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 赞评论
	 */
	public void scorePraise(String id, int praise, int flag, JSONApiHelper.StringResponseListener stringResponseListener) {
		// scorePraise sends flag and praise as text and never sends a programid.
		String url = Config.SERVER_SLAVE + "score/praise";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		params.put("flag", flag+"");
		params.put("praise", praise + "");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 赞评论/栏目单集
	 */
	public void scorePraise2(String id, String programid, int praise, int flag, JSONApiHelper.StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "score/praise";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		// programid is added only when flag is 0; any other flag value sends only id, flag and
		// praise.
		if (flag == 0)
			params.put("programid", programid);
		params.put("flag", flag + "");
		params.put("praise", praise + "");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 取消赞评论/连续剧
	 */
	public void scoreCancelPraise(String id, String programid, int flag, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Here programid is added only when flag is 1, the opposite flag value from scorePraise2.
		String url = Config.SERVER_SLAVE + "score/cancel_praise";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		if (flag == 1)
			params.put("programid", programid);
		params.put("flag", flag + "");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 关键词搜索
	 */
	public void searchByKeyword(String keyword, String label, int pageidx, int pagenum, JSONApiHelper.StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "search/search_by_keyword";
		// Utils.isCJK decides whether the keyword is sent as typed or lowercased.
		boolean isCJK = Utils.isCJK(keyword);
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		// An empty or null label is sent as "0".
		params.put("label", TextUtils.isEmpty(label) ? "0" : "" + label);
		// Non-CJK keywords are lowercased, e.g. "News" becomes "news"; CJK keywords go as typed.
		params.put("keyword", !isCJK ? keyword.toLowerCase() : keyword);
		// Non-positive paging falls back to defaults: pageidx 0 becomes "1" and pagenum -3 becomes
		// "12", while 2 and 20 pass through as "2" and "20".
		params.put("pageidx", pageidx <= 0 ? "1" : pageidx + "");
		params.put("pagenum", pagenum <= 0 ? "12" : pagenum + "");
		params.put("matchingtype", "2");
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		// vodsize is the only size key here with two entries besides chnlsize.
		params.put("vodsize", "246x138|" + Config.VERTICAL_POSTER_SIZE);
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 搜索节目单EPG
	 */
	public void searchEpgByKeyword(String keyword, String starttime, String endtime, String sortby, String asc, JSONApiHelper.StringResponseListener stringResponseListener) {
		// starttime and endtime are always put, even when empty; asc and sortby are added only
		// when non-empty.
		String url = Config.SERVER_SLAVE + "search/search_epg";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("keyword", keyword);
		params.put("starttime", starttime);
		params.put("endtime", endtime);
		params.put("matchingtype", "2");
		if (!TextUtils.isEmpty(asc))
			params.put("asc", asc);
		if (!TextUtils.isEmpty(sortby))
			params.put("sortby", sortby);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 * 热门搜索
	 */
	public void searchHotKeyword(int pageidx, int pagenum, JSONApiHelper.StringResponseListener stringResponseListener) {
		// No keyword is sent, just the token and paging.
		String url = Config.SERVER_SLAVE + "search/search_hot_keyword";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", pageidx + "");
		params.put("pagenum", pagenum + "");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 * 热门搜索
	 */
	public void searchHotKeyword(String keyword, String matchingtype, int pageidx, int pagenum
							, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Overload that adds keyword and matchingtype, both put as received.
		String url = Config.SERVER_SLAVE + "search/search_hot_keyword";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("keyword", keyword);
		params.put("matchingtype", matchingtype);
		params.put("pageidx", pageidx + "");
		params.put("pagenum", pagenum + "");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 根据专辑id获取专辑下的音乐列表
	 */
	public void getMusicList(String albumid, int pageidx, int pagenum, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Music lists are paged per album.
		String url = Config.SERVER_SLAVE + "media/music/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("albumid", albumid);
		params.put("pageidx", pageidx + "");
		params.put("pagenum", pagenum + "");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 * 根据音乐id获取音乐详情
	 */
	public void getMusicInfo(String musicid, JSONApiHelper.StringResponseListener stringResponseListener) {
		// musicid is forwarded with the token.
		String url = Config.SERVER_SLAVE + "media/music/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("musicid", musicid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 * 获取订单列表
	 */
	public void getFeeOrderList(int targettype, int pagenum, int pageidx, JSONApiHelper.StringResponseListener stringResponseListener){
		// targetid comes from Config.home_id, so the order list follows whichever home is stored
		// in Config.
		String url = Config.SERVER_ACCESS + "feemanager/ordermanager/get_order_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("targetid", Config.home_id + "");
		params.put("targettype", targettype + "");
		params.put("pagenum", pagenum +"");
		params.put("pageidx", pageidx + "");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 * 获取收藏列表
	 */
	public void getFavoriteList(Integer pagenum, Integer pageidx, JSONApiHelper.StringResponseListener stringResponseListener){
		String url = Config.SERVER_SLAVE + "favorite/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("type", "2|4|5");//节目，直播频道
		// A null pagenum becomes 200 and a null pageidx becomes 1; for example, (null, null) sends
		// pagenum "200" and pageidx "1".
		params.put("pagenum", (pagenum == null ? 200 : pagenum) + "");//列表数
		params.put("pageidx", (pageidx == null ? 1 : pageidx) + "");//起始数
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 *  删除历史记录
	 */
	public void deleteHistoryList(String id, JSONApiHelper.StringResponseListener stringResponseListener){
		// id identifies the history entry to remove; ForceUpdate is used.
		String url = Config.SERVER_SLAVE + "history/delete";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 *  取消收藏
	 */
	public void cancelFavorite(String id , JSONApiHelper.StringResponseListener stringResponseListener){
		// Always targets favorite/cancel, unlike setFavorite, which picks the path from a flag.
		String url = Config.SERVER_SLAVE + "favorite/cancel";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 * 取消预约
	 */
	public void cancelOrder(String chnlid, String eventid, String ordertime, JSONApiHelper.StringResponseListener stringResponseListener){
		// Same endpoint and parameters as setEventOrder with isordered true, but with ForceUpdate
		// instead of NoCache.
		String url = Config.SERVER_SLAVE + "media/event/cancel_order";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("chnlid", chnlid);
		params.put("eventid", eventid);
		params.put("ordertime", ordertime);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 * 获取频道开放信息
	 */
	public void getChannelLimitInfo(String chnlid , JSONApiHelper.StringResponseListener stringResponseListener) {
		// Channel limit info is keyed only by chnlid.
		String url = Config.SERVER_SLAVE + "media/channel/get_limit_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("chnlid", chnlid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 *  判断用户名，账号，手机号，邮箱是否唯一
	 *  @param username 用户名
	 *  @param accounttype 1:摇控码 2:电话 3:邮箱 4:用户名
	 */
	public void isNameUniqueness(String username , String accounttype, JSONApiHelper.StringResponseListener stringResponseListener){
		// No access token is sent; only username and accounttype go out.
		String url = Config.SERVER_ACCESS + "account/user/name_is_uniqueness";
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("accounttype", accounttype);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate,url, params, stringResponseListener);
	}
	/**
	 * 获取验证码，发起请求
	 */
	public void getVerifyCode(String username, int accounttype, int verifytype, JSONApiHelper.StringResponseListener stringResponseListener) {
		// The first version sends the stored token and puts the username under the key account.
		String url = Config.SERVER_ACCESS + "account/user/get_verify_code";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("account", username);
		params.put("accounttype", "" + accounttype);
		params.put("verifytype", "" + verifytype);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	public void getVerifyCodeV2(String username, String account
			, int accounttype, int verifytype
			, String pincode
			, String picid
			, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Delegates with a null token, so the request carries no accesstoken key.
		getVerifyCodeV2withtoken(null, username, account, accounttype, verifytype, pincode, picid, stringResponseListener);
	}
	public void getVerifyCodeV2withtoken(String accesstoken, String username, String account
			, int accounttype, int verifytype
			, String pincode
			, String picid
			, JSONApiHelper.StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/user/v2/get_verify_code";
		RequestParams params = new RequestParams();
		// accesstoken and username are sent only when non-empty; account, pincode and picid are
		// always put, even if null.
		if (!TextUtils.isEmpty(accesstoken))
			params.put("accesstoken", accesstoken);
		if (!TextUtils.isEmpty(username))
			params.put("username", username);
		params.put("account", account);
		params.put("accounttype", "" + accounttype);
		params.put("verifytype", "" + verifytype);
		params.put("pincode", pincode);
		params.put("picid", picid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 校验验证码信息
	 */
	public void validateVerifyCode(String username, String verifycode
			, int verifytype, String account
			, JSONApiHelper.StringResponseListener stringResponseListener) {
		// username and account are each optional; verifycode and verifytype are always sent.
		String url = Config.SERVER_ACCESS + "account/user/validate_verify_code";
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(username))
			params.put("username", username);
		if (!TextUtils.isEmpty(account))
			params.put("account", account);
		params.put("verifycode", verifycode);
		params.put("verifytype", "" + verifytype);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	
	/**
	 * 第三方注册账号（app扫描密码注册方式）
	 */
	public void register(String username, String password, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Registration sends the stored token, a hashed password and fixed defaults for iconid,
		// birthday and type.
		String url = Config.SERVER_ACCESS + "account/user/register";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("username", username);
		// The password leaves this method only as the result of OperationUtils.getMD5, never as
		// the raw string.
		params.put("pwd", OperationUtils.getMD5(password));
		params.put("iconid", "1");
		params.put("birthday", "1970-1-1");
		params.put("type", "1");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 用户绑定账户信息
	 * @param accounttype 绑定类型 2:手机号 3:邮箱号 
	 * @param username 绑定是否用户注册 如果已经用户注册类型，统一使用用户名作为参数传递
	 * @param password 绑定时密码
	 * @param verifycode 验证码
	 */
	public void bindAccount(int accounttype
			, String username
			, String password
			, String verifycode
			, JSONApiHelper.StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/user/bind_account";
		RequestParams params = new RequestParams();
		params.put("accounttype", "" + accounttype);
		params.put("verifycode", verifycode);
		// pwd is hashed and added only when the password is non-empty, so a binding without a
		// password sends no pwd key.
		if (!TextUtils.isEmpty(password))
			params.put("pwd", OperationUtils.getMD5(password));
		// A non-empty username takes priority; otherwise the token is sent only when islogin is
		// exactly 1. With neither, the request carries just accounttype and verifycode.
		if (!TextUtils.isEmpty(username))
			params.put("username", username);
		else if (Config.islogin == 1)
			params.put("accesstoken", Config.access_token);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 获取新闻详情
	 */
	public void getNewsInfo(String newsId, JSONApiHelper.StringResponseListener stringResponseListener) {
		// apiVersion "2.0" is sent on every news-info request.
		String url = Config.SERVER_SLAVE + "news/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("newsid", newsId);
		params.put("apiVersion", "2.0");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 获取评论子评论内容、加载更多评论
	 */
	public void getChildrenComment(String programid, String commentid, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Fixed paging: page 1 of up to 100 child comments.
		String url = Config.SERVER_SLAVE + "score/get_children_comment";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);
		params.put("commentid", commentid);
		params.put("pageidx", "1");
		params.put("pagenum", "100");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 发表评论 或者回复评论 
	 */
	public void postWriteComment(Context context, String program_id,String comment, String comment_id, AsyncHttpResponseHandler handler) {
		// JSON-body path: the fields go into a JSONObject, which is serialized and posted as a
		// UTF-8 StringEntity with content type text/html through a new AsyncHttpClient.
		String posturl = Config.SERVER_SLAVE + "score/comment";
		JSONObject para = new JSONObject();
		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null;
		try {
			 para.put("accesstoken", Config.access_token);
			para.put("id", program_id);
			para.put("comment", comment);
			para.put("commentsource", "3");
			// commentid is added only for a reply; without it the post creates a top-level comment
			// on program_id.
			if(!TextUtils.isEmpty(comment_id)){
				para.put("commentid", comment_id);
			}
			// If any put or the entity constructor throws, the exception is printed and entity
			// stays null, and the post below is still made.
			entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		// The response goes to the caller's AsyncHttpResponseHandler; nothing in this method
		// inspects it.
		mClient.post(context, posturl, entity, "text/html", handler);
	}

	/**
	 * 返回评论的子评论列表等
	 */
	public void getCommentChldrenList(Context context, String program_id, String comment_id, AsyncHttpResponseHandler handler) {
		// Same endpoint as getChildrenComment, but posted as a JSON body without paging fields.
		String url = Config.SERVER_SLAVE + "score/get_children_comment";
		// 值经过转义，避免破坏JSON结构
		String json = "{\"accesstoken\":" + JSONObject.quote(Config.access_token) + ",\"programid\":" + JSONObject.quote(program_id) + ",\"commentid\":" + JSONObject.quote(comment_id) + "}";
		StringEntity entity = null;
		try {
			// This StringEntity constructor is given no charset and declares the checked
			// UnsupportedEncodingException caught below.
			entity = new StringEntity(json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A new client is created per call, so no connection settings carry over between requests.
		AsyncHttpClient mClient = new AsyncHttpClient();
		mClient.post(context, url, entity, "text/html", handler);
	}
	/**
	 * 获取用户信息
	 * 参数userid为空时获取当前用户信息
	 */
	public void getUserInfo(String userid, JSONApiHelper.StringResponseListener stringResponseListener){
		// Login gate: islogin below 1 returns without calling the listener.
		if (Config.islogin < 1)
			return;
		String url = Config.SERVER_ACCESS + "account/user/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		if(!TextUtils.isEmpty(userid)){
			params.put("userid", userid);
		}
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 获取图片验证码
	 * @param size 图片验证码尺寸
	 */
	public void getPictureCode(String size, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Delegates with the token currently stored in Config.
		getPictureCode(Config.access_token, size, stringResponseListener);
	}
	/**
	 * 获取图片验证码
	 * @param size 图片验证码尺寸
	 */
	public void getPictureCode(String accesstoken, String size, JSONApiHelper.StringResponseListener stringResponseListener) {
		// The caller-supplied token is put as is, even if null.
		String url = Config.SERVER_ACCESS + "account/user/get_picture_code";
		RequestParams params = new RequestParams();
		params.put("accesstoken", accesstoken);
		params.put("size", size);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 修改/忘记密码
	 */
	public void createPWD(String username, String newpwd, String code, JSONApiHelper.StringResponseListener stringResponseListener) {
		// newpwd is passed through exactly as received; this method does no hashing, and no access
		// token is sent.
		String url = Config.SERVER_ACCESS + "account/user/create_pwd";
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("newpwd", newpwd);
		params.put("code", code);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 搜索用户
	 * @param keywordtype 关键字类型 1：用户名，2：邮箱,3:电话
	 */
	public void findUser(String name, String keywordtype,JSONApiHelper.StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/user/find_user";
		RequestParams params = new RequestParams();
		// The token is sent only when non-empty and not "0".
		if (!TextUtils.isEmpty(Config.access_token) && !Config.access_token.equals("0"))
			params.put("accesstoken", Config.access_token);
		params.put("keyword", name);
		// An empty or null keywordtype defaults to "1".
		if(TextUtils.isEmpty(keywordtype))
			params.put("keywordtype", "1");
		else
			params.put("keywordtype", keywordtype);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 分享节目给好友
	 * @param type 分享内容类型 1:收藏 2：历史 12：视频 21：新闻 22：应用 23：写真 24：音乐 99：个人上传视频
	 * @param reason 分享理由
	 * @param targetid 分享人id
	 */
	public void share(String targetid, String videoid, String type, String reason, Context context, AsyncHttpResponseHandler handler) {
		// Builds the share body as JSON and posts it like postWriteComment.
		String posturl = Config.SERVER_SLAVE + "share/share";
		JSONObject para = new JSONObject();
		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null;
		try {
			 para.put("accesstoken", Config.access_token);
			para.put("targetid", targetid);
			para.put("id", videoid);
			para.put("type", type);
			// targettype is put as the number 1, while the other fields are put as strings.
			para.put("targettype", 1);
			para.put("reason", reason);
			entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}
	/**
	 * 手机登录家庭关联接口
	 * @param deviceid 被绑定设备id,即家庭id
	 * @param isforce 是否强制登录，是为1，否为0
	 */
	public void mobileRelationLogin(String deviceid, String userid, String isforce
			, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Relation login from a phone: deviceno is the raw DeviceUtils value and devicetype comes
		// from Config.DEVICE_TYPE.
		String url = Config.SERVER_ACCESS + "account/mobile_relation_login";
		RequestParams params = new RequestParams();
		params.put("deviceno", DeviceUtils.getDeviceId(BaseApplication.sApp));
		params.put("deviceid", deviceid);
		params.put("devicetype", Config.DEVICE_TYPE);
		params.put("userid", userid);
		params.put("isforce", isforce);
		params.put("serverVersion", SERVER_VERSION);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 机顶盒登陆家庭关联接口
	 * @param deviceno 机顶盒唯一序列号，设置为机顶盒token
	 * @param devicetype 机顶盒类型，0为4K盒子类型
	 * @param isforce 是否强制登录，是为1，否为0
	 */
	public void stbRelationLogin(String deviceno , String devicetype, String isforce
			, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Set-top-box relation login sends the stored token and Config.deviceid alongside the
		// caller's device values, using NoCache.
		String url = Config.SERVER_ACCESS + "account/stb_relation_login";
		RequestParams params = new RequestParams();
		params.put("deviceno", deviceno);
		params.put("devicetype", devicetype);
		params.put("accesstoken", Config.access_token);
		params.put("deviceid", Config.deviceid + "");
		params.put("isforce", isforce);
		params.put("serverVersion", SERVER_VERSION);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}
	/**
	 * 获取第三方token
	 * @param usagescen 使用场景 1：智能机顶盒
	 * @param appname 第三方应用名称
	 */
	public void getThirdToken(String usagescen
			, String appname
			, Context context
			, AsyncHttpResponseHandler handler) {
		// Body holds only usagescen and appname; no access token is added.
		String posturl = Config.SERVER_ACCESS + "account/get_third_token";
		JSONObject para = new JSONObject();
		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null;
		try {
			 para.put("usagescen", usagescen);
			 para.put("appname", appname);
			entity = new StringEntity(para.toString(), "UTF-8");
			System.out.println("para: " + para.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}
	/**
	 * app扫描密码智能注册
	 * @param accounttype 1:摇控码 2:电话 3:邮箱 4:用户名 
	 * @param type 户类型 0:游客 1：注册用户 
	 */
	public void registerV2(Context context
			, String username
			, String account
			, String pwd
			, String devicetype
			, String code
			, int accounttype
			, int type
			, AsyncHttpResponseHandler handler) {
		// Registration body whose signature ties together the username, hashed password, device
		// number, device type and timestamp.
		String posturl = Config.SERVER_ACCESS + "account/user/v2/register";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			// "" + forces a string even if DeviceUtils.getDeviceId returns null, in which case the
			// text is "null".
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			// Device number = raw id plus the eighth character of its MD5 string; if the id is
			// "12345" and that character is 'e', the result is "12345e". getMD5 must return at
			// least 8 characters, or substring throws outside the caught exceptions.
			deviceno = deviceno + OperationUtils.getMD5(deviceno).substring(7, 8);
			String md5 = OperationUtils.getMD5(pwd);
			// One timestamp in milliseconds is read once and used both in the signature and in the
			// timestamp field; computing them separately would make the signature not match.
			long timpstamp = Calendar.getInstance().getTimeInMillis();
			para.put("username", username);
			// Signature = MD5 of username|md5(pwd)|deviceno|devicetype|timestamp, in that order.
			// Any field changed in the body without the same change here yields a different
			// signature.
			para.put("signature", OperationUtils.getMD5(username + "|" + md5 + "|" + deviceno + "|" + devicetype + "|" + timpstamp));
			para.put("pwd", md5);
			para.put("deviceno", deviceno);
			para.put("devicetype", "" + devicetype);
			para.put("timestamp", "" + timpstamp);
			para.put("code", code);
			para.put("accounttype", "" + accounttype);
			// "" + account turns a null account into the text "null" rather than omitting the key.
			para.put("account", "" + account);
			// type is put as a JSON number, while accounttype is put as a string.
			para.put("type", type);
			entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}
	/**
	 * 手机智能登录接口
	 * @param devicetype 机顶盒类型，0为4K盒子类型 1：安卓手机 2：安卓平板 3：IOS手机 4：IOS平板
	 * @param accounttype 摇控码 2:电话 3:邮箱 4:用户名
	 */
	@Deprecated
	public void loginV2(Context context, String devicetype
			, int accounttype, String account
			, String pwd, String code
			, AsyncHttpResponseHandler handler) {
		// Deprecated in favour of the ServiceHelper overload below, which builds the same body.
		String posturl = Config.SERVER_ACCESS + "account/user/v2/login";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			// Same device-number derivation as registerV2: raw id plus the eighth character of its
			// MD5 string.
			deviceno = deviceno + OperationUtils.getMD5(deviceno).substring(7, 8);
			long timpstamp = Calendar.getInstance().getTimeInMillis();
			para.put("deviceno", deviceno);
			para.put("devicetype", devicetype);
			para.put("accounttype", accounttype);
			para.put("account", account);
			// The password is always hashed in this overload.
			para.put("pwd", OperationUtils.getMD5(pwd));
			// code is added only when non-empty.
			if(!TextUtils.isEmpty(code))
				para.put("code", code);
			para.put("timestamp", "" + timpstamp);
			para.put("isforce", "1");
			// Login signature = MD5 of deviceno|devicetype|accounttype|account|timestamp and does
			// not include the password; with deviceno "12345e", devicetype "1", accounttype 2,
			// account "user" and timestamp 1000, the hashed text is "12345e|1|2|user|1000".
			para.put("signature", OperationUtils.getMD5(deviceno + "|" + devicetype + "|" + accounttype + "|" + account + "|" + timpstamp));
			para.put("serverVersion", SERVER_VERSION);
			// extendinfo is whatever Utils.getExtendInfo returns, put into the body as received.
			para.put("extendinfo", Utils.getExtendInfo());
			entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}
	public void loginV2(Context context, String devicetype
			, int accounttype, String account
			, String pwd, String code
			, Class type, ServiceHelper.ResponseHandlerT handler) {
		// ServiceHelper form of the login: root URL and JSON serializer are set right before the
		// call.
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_ACCESS + "account/user/v2/login");
		serviceHelper.setSerializerType(SerializerType.JSON);
		JSONObject para = new JSONObject();
		try {
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno = deviceno + OperationUtils.getMD5(deviceno).substring(7, 8);
			long timpstamp = Calendar.getInstance().getTimeInMillis();
			para.put("deviceno", deviceno);
			para.put("devicetype", devicetype);
			para.put("accounttype", accounttype);
			para.put("account", account);
			para.put("pwd", OperationUtils.getMD5(pwd));
			if(!TextUtils.isEmpty(code))
				para.put("code", code);
			para.put("timestamp", "" + timpstamp);
			para.put("isforce", "1");
			para.put("signature", OperationUtils.getMD5(deviceno + "|" + devicetype + "|" + accounttype + "|" + account + "|" + timpstamp));
			para.put("serverVersion", SERVER_VERSION);
			para.put("extendinfo", Utils.getExtendInfo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The serialized JSON string is passed to callServiceAsync, unlike the ad and interaction
		// calls, which pass RequestParams.
		serviceHelper.callServiceAsync(BaseApplication.sApp, para.toString(), type, handler);
	}
	/**
	 * 手机智能登录接口
	 * @param devicetype 机顶盒类型，0为4K盒子类型 1：安卓手机 2：安卓平板 3：IOS手机 4：IOS平板
	 * @param accounttype 摇控码 2:电话 3:邮箱 4:用户名
	 */
	@Deprecated
	public void loginV2(Context context, String devicetype
			, int accounttype, String account
			, String pwd, String code, boolean needMad5
			, AsyncHttpResponseHandler handler) {
		// Deprecated variant in which needMad5 chooses whether pwd is hashed here or forwarded as
		// received.
		String posturl = Config.SERVER_ACCESS + "account/user/v2/login";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno = deviceno + OperationUtils.getMD5(deviceno).substring(7, 8);
			long timpstamp = Calendar.getInstance().getTimeInMillis();
			para.put("deviceno", deviceno);
			para.put("devicetype", devicetype);
			para.put("accounttype", accounttype);
			para.put("account", account);
			// needMad5 false forwards pwd unchanged, for callers that already hold the hash; the
			// signature is identical either way because it leaves out the password.
			if (needMad5)
				para.put("pwd", OperationUtils.getMD5(pwd));
			else
				para.put("pwd", pwd);
			if(!TextUtils.isEmpty(code))
				para.put("code", code);
			para.put("timestamp", "" + timpstamp);
			para.put("isforce", "1");
			para.put("signature", OperationUtils.getMD5(deviceno + "|" + devicetype + "|" + accounttype + "|" + account + "|" + timpstamp));
			// This variant omits serverVersion and extendinfo, which the overload without needMad5
			// sends.
			entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}
	public void loginV2(Context context, String devicetype
			, int accounttype, String account
			, String pwd, String code, boolean needMad5
			, Class type, ServiceHelper.ResponseHandlerT handler) {
		// ServiceHelper form of the needMad5 login; the body matches the deprecated variant above.
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_ACCESS + "account/user/v2/login");
		serviceHelper.setSerializerType(SerializerType.JSON);
		JSONObject para = new JSONObject();
		try {
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno = deviceno + OperationUtils.getMD5(deviceno).substring(7, 8);
			long timpstamp = Calendar.getInstance().getTimeInMillis();
			para.put("deviceno", deviceno);
			para.put("devicetype", devicetype);
			para.put("accounttype", accounttype);
			para.put("account", account);
			// Same hashing choice as above: hash when needMad5 is true, raw otherwise.
			if (needMad5)
				para.put("pwd", OperationUtils.getMD5(pwd));
			else
				para.put("pwd", pwd);
			if(!TextUtils.isEmpty(code))
				para.put("code", code);
			para.put("timestamp", "" + timpstamp);
			para.put("isforce", "1");
			para.put("signature", OperationUtils.getMD5(deviceno + "|" + devicetype + "|" + accounttype + "|" + account + "|" + timpstamp));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sends the JSON text through the helper configured just above.
		serviceHelper.callServiceAsync(BaseApplication.sApp, para.toString(), type, handler);
	}
	/**
	 **获取邀请加入家庭申请列表
	 */
	public void getApplyMemberList(JSONApiHelper.StringResponseListener stringResponseListener){
		// Stricter gate than the others: only islogin exactly 1 proceeds, so 2 or any other value
		// also returns without a request.
		if (Config.islogin != 1)
			return;
		String url = Config.SERVER_ACCESS + "account/home/get_relevance_apply_list";
		RequestParams params = new RequestParams();
		// homeid comes from Config.home_id; the request asks for one page of up to 10000 entries.
		params.put("homeid",Config.home_id+"");
		params.put("pageidx", "1");
		params.put("pagenum", "10000");
		params.put("accesstoken", Config.access_token);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache,url, params, stringResponseListener);
	}
	/**
	 * 获取用户全局权限
	 */
	public void getGlobalRight(String access_token,String user_id ,JSONApiHelper.StringResponseListener stringResponseListener){
		// Both token and user id come from the caller, not from Config.
		String url = Config.SERVER_ACCESS + "account/user/get_global_right";
		RequestParams params = new RequestParams();
		params.put("accesstoken",access_token);
		params.put("userid", user_id);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache,url, params, stringResponseListener);
	}
	
	/**
	 * 筛选配置列表查询
	 * @param contenttype 筛选类型 
	 * @param filtertype 0表示全部，1表示默认，2表示用户定义，3表示系统定义
	 */
	public void getFilterGetList(Context context
			, int contenttype
			, Integer filtertype
			, AsyncHttpResponseHandler handler) {
		// Filter-config query posted as JSON; contenttype is put as a number.
		String posturl = Config.SERVER_SLAVE + "config/filter/get_list";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			 para.put("accesstoken", Config.access_token);
			 para.put("contenttype", contenttype);
			 // filtertype is optional: null leaves the key out, while 0 is sent as 0.
			 if(filtertype != null)
				 para.put("filtertype", filtertype);
			 entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}
	/**
	 * 筛选配置添加
	 */
	public void filterAdd(Context context
			, int contenttype
			, int filtertype
			, String filtername
			, String filterrange
			, AsyncHttpResponseHandler handler) {
		// Adds a filter config; every field is put, including null filtername or filterrange.
		String posturl = Config.SERVER_SLAVE + "config/filter/add";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			 para.put("accesstoken", Config.access_token);
			 para.put("contenttype", contenttype);
			 para.put("filtertype", filtertype);
			 para.put("filtername", filtername);
			 para.put("filterrange", filterrange);
			 entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}
	/**
	 * 筛选列表查询
	 * @param label 父亲栏目
	 * @param contenttypekeywordsid 内容类型
	 * @param subtypekeywordsid 内容子类型
	 * @param countrykeywordsid 地域
	 * @param yearskeywordsid 年代
	 * @param actorkeywordsid 演员
	 * @param directorkeywordsid 导演
	 * @param sortby 排序类型
	 */
	public void getFilterProgram(String label
			, Integer contenttypekeywordsid
			, Integer subtypekeywordsid
			, Integer countrykeywordsid
			, Integer yearskeywordsid
			, Integer actorkeywordsid
			, Integer directorkeywordsid
			, int pageidx
			, int pagenum
			, Integer sortby
			, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Filter-program query: each keyword id is optional and sent as decimal text when
		// non-null.
		String url = Config.SERVER_SLAVE + "filter/filter_program";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("label", label);
		// A null Integer leaves the key out entirely, so a filter can be cleared by passing null
		// rather than 0.
		if (contenttypekeywordsid != null)
			params.put("contenttypekeywordsid", "" + contenttypekeywordsid);
		if (subtypekeywordsid != null)
			params.put("subtypekeywordsid", "" + subtypekeywordsid);
		if (countrykeywordsid != null)
			params.put("countrykeywordsid", "" + countrykeywordsid);
		if (yearskeywordsid != null)
			params.put("yearskeywordsid", "" + yearskeywordsid);
		if (actorkeywordsid != null)
			params.put("actorkeywordsid", "" + actorkeywordsid);
		if (directorkeywordsid != null)
			params.put("directorkeywordsid", "" + directorkeywordsid);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		// sortby follows the same null-means-omit rule.
		if (sortby != null)
			params.put("sortby", "" + sortby);
		// One postersize list is sent instead of per-content-type size keys.
		params.put("postersize", "246x138|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * 多条件筛选
	 * matchingtype 默认为精确匹配，一般情况下设置为2：模糊匹配。
	 * duration 时长范围，例如：10:00-15:00
	 * releasetime 开始时间-结束时间
	 */
	public void filterSearch(Context context, String keyword, String label, String contentType, int pageidx, int pagenum
			, Integer sortby
			, String duration
			, String releasetime 
			, Integer subtypekeywordsid
			, Integer countrykeywordsid
			, Integer yearskeywordsid
			, Integer actorkeywordsid
			, Integer directorkeywordsid
			, AsyncHttpResponseHandler handler) {
		// Multi-condition filter posted as JSON with numeric pageidx, pagenum and matchingtype.
		String posturl = Config.SERVER_SLAVE + "filter/filter";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			 para.put("accesstoken", Config.access_token);
			 para.put("pageidx", pageidx);
			 para.put("pagenum", pagenum);
			 if (sortby != null)
				 para.put("sortby", sortby);
			 // This size list leaves out TOP_POSTER_SIZE, unlike getFilterProgram.
			 para.put("postersize", "246x138|" + Config.VERTICAL_POSTER_SIZE + "|500x280|" + Config.PAD_VERTICAL_POSTER_SIZE);
			 // keyword, duration and releasetime are added only when non-null; an empty string is
			 // still sent.
			 if(keyword != null)
				 para.put("keyword", keyword);
			 // The content-type list is fixed here and cannot be narrowed by the caller, who
			 // passes contentType without it being used.
			 para.put("type", "1|2|4|5|6|7|8|9|12|21|22|23|24|98|99");
			 para.put("label", label);
			 // Keyword ids go out under short keys (subtype, country, years, actor, director),
			 // unlike getFilterProgram, which uses the ...keywordsid names.
			 if (subtypekeywordsid != null)
				 para.put("subtype", "" + subtypekeywordsid);
			 if (countrykeywordsid != null)
				 para.put("country", "" + countrykeywordsid);
			 if (yearskeywordsid != null)
				 para.put("years", "" + yearskeywordsid);
			 if (actorkeywordsid != null)
				 para.put("actor", "" + actorkeywordsid);
			 if (directorkeywordsid != null)
				 para.put("director", "" + directorkeywordsid);
			 if(duration != null)
				 para.put("duration", duration);
			 if(releasetime != null)
				 para.put("releasetime", releasetime);
			 para.put("matchingtype", 2);
			 entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}

	/**
	 * 获取access_token
	 */
	@Deprecated
	public void getAccessToken(Context context, AsyncHttpResponseHandler handler) {
		// Deprecated guest-token request posted as JSON; note the camelCase key deviceType.
		String posturl = Config.SERVER_SLAVE + "account/get_access_token";
		JSONObject params = new JSONObject();
		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null;
		try {
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			// Device number derived the same way as in the login methods, so guest and logged-in
			// requests report the same deviceno.
			deviceno = deviceno + OperationUtils.getMD5(deviceno).substring(7, 8);
			params.put("role", "guest");
			params.put("deviceno",  deviceno);
			params.put("deviceType", Config.DEVICE_TYPE_V2);
			entity = new StringEntity(params.toString(), "UTF-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}
	/**
	 * Typed replacement: the same three values go into a TouristTokenRequest object, which
	 * callServiceAsync serializes with the JSON serializer set here.
	 */
	public void getAccessToken(Context context, Class type, ServiceHelper.ResponseHandlerT handler) {
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_SLAVE + "account/get_access_token");
		serviceHelper.setSerializerType(SerializerType.JSON);
		String deviceno = "" + DeviceUtils.getDeviceId(context);
		deviceno = deviceno + OperationUtils.getMD5(deviceno).substring(7, 8);
		TouristTokenRequest params = new TouristTokenRequest("guest", deviceno, Config.DEVICE_TYPE_V2);
		serviceHelper.callServiceAsync(BaseApplication.sApp, params, type, handler);
	}
	/**
	 * 刷新access_token
	 */
	public void refreshAccessToken(AsyncHttpResponseHandler handler) {
		// Refresh uses camelCase keys (accessToken, refreshToken) taken from Config, so both
		// tokens must be stored before calling.
		String posturl = Config.SERVER_SLAVE + "account/refresh_access_token";
		JSONObject params = new JSONObject();
		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null;
		try {
			params.put("accessToken", Config.access_token);
			params.put("refreshToken", Config.refresh_token); 
			entity = new StringEntity(params.toString(), "UTF-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		// No Context parameter exists here, so the application context BaseApplication.sApp is
		// passed to the post.
		mClient.post(BaseApplication.sApp, posturl, entity, "text/html", handler);
	}
	/**
	 * 查询账户余额
	 * @param currency 币种类型 1:默认  2:k币  4:coin币
	 */
	public void getAccountBalance(String currency, JSONApiHelper.StringResponseListener stringResponseListener) {
		// Login gate: islogin below 1 returns without a request.
		if (Config.islogin < 1)
			return;
		String url = Config.SERVER_ACCESS + "account/get_account_balance";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		// The balance is queried for Config.home_id as the account, with accounttype fixed to "3".
		params.put("account", "" + Config.home_id);
		params.put("accounttype", "3");
		params.put("currency", currency);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}
	/**
	 * 返回排行榜信息的接口
	 */
	public void getRankList(String contenttype
			, String accordtype
			, String period
			, String num
			, String isdesc
			, String postersize
			, String datatype
			, JSONApiHelper.StringResponseListener stringResponseListener) {
		// contenttype, accordtype, period and num are always put; the remaining three are
		// optional.
		String url = Config.SERVER_SLAVE + "rank/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("contenttype", contenttype);
		params.put("accordtype", accordtype);
		params.put("period", period);
		params.put("num", num);
		// isdesc, postersize and datatype are each sent only when non-empty.
		if (!TextUtils.isEmpty(isdesc))
			params.put("isdesc", isdesc);
		if (!TextUtils.isEmpty(postersize))
			params.put("postersize", postersize);
		if (!TextUtils.isEmpty(datatype))
			params.put("datatype", datatype);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}
	/**
	 * 第三方注册登录
	 */
	@Deprecated
	public void thirdPartyAccessV2(Context context, 
			String openid, String thirdpartytype, 
			String gender, String nickname, 
			AsyncHttpResponseHandler handler) {
		// Deprecated third-party access posted as JSON with device details nested under
		// extendinfo.
		String posturl = Config.SERVER_ACCESS + "account/user/v2/thirdparty_access";
		JSONObject params = new JSONObject();
		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null;
		try {
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno = deviceno + OperationUtils.getMD5(deviceno).substring(7, 8);
			// devicetype is "4" when Config.isTablet is true and "3" otherwise.
			params.put("devicetype", Config.isTablet ? "4" : "3");
			params.put("deviceno", deviceno);
			params.put("openid", openid);
			params.put("thirdpartytype", thirdpartytype);
			params.put("serverVersion", SERVER_VERSION);
			params.put("gender", gender);
			params.put("nickname", nickname);
			// extendinfo is a nested JSON object rather than a string, so the body contains an
			// object inside the top-level JSON.
			JSONObject json = new JSONObject();
			json.put("operatingsystem", "android");
			json.put("systemversion", Build.VERSION.RELEASE);
			// Manufacturer and model are joined with no separator between them.
			json.put("model", Build.MANUFACTURER + Build.MODEL);
			// The app version name is prefixed with "V".
			json.put("appversion", "V" + Utils.getAppVersionName());
			params.put("extendinfo", json);
			entity = new StringEntity(params.toString(), "UTF-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}
	/**
	 * Same as the deprecated form plus an optional unionid.
	 */
	public void thirdPartyAccessV2(Context context, 
			String openid, String thirdpartytype, 
			String gender, String nickname, String unionid,
			AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_ACCESS + "account/user/v2/thirdparty_access";
		JSONObject params = new JSONObject();
		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null;
		try {
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno = deviceno + OperationUtils.getMD5(deviceno).substring(7, 8);
			params.put("devicetype", Config.isTablet ? "4" : "3");
			params.put("deviceno", deviceno);
			params.put("openid", openid);
			params.put("thirdpartytype", thirdpartytype);
			params.put("serverVersion", SERVER_VERSION);
			params.put("gender", gender);
			params.put("nickname", nickname);
			// unionid is sent under the key identification, and only when non-empty.
			if (!TextUtils.isEmpty(unionid))
				params.put("identification", unionid);
			JSONObject json = new JSONObject();
			json.put("operatingsystem", "android");
			json.put("systemversion", Build.VERSION.RELEASE);
			json.put("model", Build.MANUFACTURER + Build.MODEL);
			json.put("appversion", "V" + Utils.getAppVersionName());
			params.put("extendinfo", json);
			entity = new StringEntity(params.toString(), "UTF-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}
	public void thirdPartyAccessV2(Context context, 
			String openid, String thirdpartytype, 
			String gender, String nickname, 
			Class type, ServiceHelper.ResponseHandlerT handler) {
		// ServiceHelper form of third-party access without unionid; the body matches the
		// deprecated form.
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_ACCESS + "account/user/v2/thirdparty_access");
		serviceHelper.setSerializerType(SerializerType.JSON);
		JSONObject params = new JSONObject();
		try {
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno = deviceno + OperationUtils.getMD5(deviceno).substring(7, 8);
			params.put("devicetype", Config.isTablet ? "4" : "3");
			params.put("deviceno", deviceno);
			params.put("openid", openid);
			params.put("thirdpartytype", thirdpartytype);
			params.put("serverVersion", SERVER_VERSION);
			params.put("gender", gender);
			params.put("nickname", nickname);
			JSONObject json = new JSONObject();
			json.put("operatingsystem", "android");
			json.put("systemversion", Build.VERSION.RELEASE);
			json.put("model", Build.MANUFACTURER + Build.MODEL);
			json.put("appversion", "V" + Utils.getAppVersionName());
			params.put("extendinfo", json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The JSON is passed as text to the helper configured just above.
		serviceHelper.callServiceAsync(BaseApplication.sApp, params.toString(), type, handler);
	}
	/**
	 * 根据edtv节目ID获取edtv节目详细信息
	 */
	public void getInteractionInfo(int interaction_id, Class type, ServiceHelper.ResponseHandlerT handler) {
		// Uses the SERVER_SLAVE_AUDIENCE base, which no other method in this class uses.
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_SLAVE_AUDIENCE + "EDTV/get_interaction_info");
		serviceHelper.setSerializerType(SerializerType.JSON);
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		// The int id is converted to text with + "".
		params.put("interactionid", interaction_id + "");
		serviceHelper.callServiceAsync(BaseApplication.sApp, params, type, handler);
	}
	/**
	 * 根据开窗节目频道ID返回节目的详细信息
	 */
	public void getMonitorChannelInfo(String chnlid, Class type, ServiceHelper.ResponseHandlerT handler) {
		// Monitor-channel info through ServiceHelper, parameters as RequestParams.
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_SLAVE + "monitor/channel/get_info");
		serviceHelper.setSerializerType(SerializerType.JSON);
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("chnlid", chnlid);
		serviceHelper.callServiceAsync(BaseApplication.sApp, params, type, handler);
	}

	/**
	 * 获取专辑详情
	 */
	public void getAlbumInfo(String albumId, JSONApiHelper.StringResponseListener listener) {
		// Album detail by id, sent with ForceUpdate; the listener parameter has a shorter name but
		// the same type as elsewhere.
		String url = Config.SERVER_SLAVE + "media/album/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("albumid", albumId);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, listener);
	}

	/**
	 * 获取用户组列表
	 */
	public void getGroupList(int memberType, StringResponseListener stringResponseListener) {
		// Fixed paging (page 1, up to 100 groups); memberType is converted to text.
		String url = Config.SERVER_ACCESS + "account/user/get_group_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "1");
		params.put("pagenum", "100");
		params.put("membertype", "" + memberType);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}

}
