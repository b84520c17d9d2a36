/*
 * Builds one request per live-room and account endpoint and hands it off asynchronously, so the
 * caller's listener receives the response. There are two ways of sending. One puts form-style
 * RequestParams through JSONApiHelper.callJSONAPI with NoCache. The other gives a ServiceHelper
 * the endpoint URL and the JSON serializer first and then passes a JSON body string to
 * callServiceAsync. Each URL is AppConfig.ACCOUNT_URL or AppConfig.LIVE_URL plus a path, and every
 * method except login reads AppConfig.ACCESS_TOKEN at call time. In the ServiceHelper methods the
 * send comes after the try block, so the request still goes out with whatever was built if a put
 * throws.
 */
package com.melsadex.join.mobile.live.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.LogUtil;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.crypto.PasswordHasher;
import com.melsadex.join.homed.util.DeviceInfo2;
import com.melsadex.join.protocol.service.ServiceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; each request is built only from its arguments and AppConfig values.
 */
public class LiveApi {

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private LiveApi() {
    }

    /**
     * The instance is created when SingletonHolder is first loaded, and JVM class initialization
     * makes that happen once even under concurrent calls.
     */
    public static LiveApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static LiveApi INSTANCE = new LiveApi();
    }

    /**
     * Logs in with account type 2 and device type 3, keyed to this device's number, sending the
     * hash of the account's own password pwd. The raw response goes to callback, and NoCache
     * means each call reaches the server.
     */
    public void login(String account, String pwd,
                      JSONApiHelper.StringResponseListener callback) {
        final String url = AppConfig.ACCOUNT_URL + "account/login";
        RequestParams params = new RequestParams();
        // The device number is looked up through the application context, not a caller-supplied
        // one.
        params.put("deviceno", DeviceInfo2.getDeviceNo(BaseApplication.context));
        params.put("devicetype", "3");
        params.put("accounttype", "2");
        params.put("account", account);
        // The token field carries the literal text "null" here, unlike every other method, which
        // sends AppConfig.ACCESS_TOKEN.
        params.put("accesstoken", "null");
        params.put("isforce", "1");
        params.put("pwd", PasswordHasher.hash(pwd));
        JSONApiHelper.callJSONAPI(BaseApplication.context, JSONApiHelper.CallbackType.NoCache, url, params, callback);
    }

    public void getUserInfo(int type, String userId,
                            JSONApiHelper.StringResponseListener callback) {
        final String url = AppConfig.ACCOUNT_URL + "account/user/get_info";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.ACCESS_TOKEN);
        // For any type other than 1, for example 0, only accesstoken is sent and userId is
        // ignored.
        if (type == 1) { //查询指定用户信息时才带上type和userid
            params.put("type", "" + type);
            params.put("userid", userId);
        }
        JSONApiHelper.callJSONAPI(BaseApplication.context, JSONApiHelper.CallbackType.NoCache, url, params, callback);
    }

    /**
     * 发送申请直播权限
     *
     * @param context
     * @param role      角色
     * @param name
     * @param idNumber
     * @param idPhotos
     * @param limitNum
     * @param subType
     * @param bankId    银行id，为空时不发送
     * @param clazz
     * @param callback
     */
    public void requestRole(Context context, int role, String name, String idNumber, String[] idPhotos,
                            long limitNum, String subType, String bankId, Class clazz, ServiceHelper.ResponseCallback callback) {
        final String url = AppConfig.ACCOUNT_URL + "account/role/request";
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setRootUrl(url);
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);

        JSONObject jo = new JSONObject();
        try {
            jo.put("accesstoken", AppConfig.ACCESS_TOKEN);
            jo.put("name", name); //申请人姓名
            jo.put("role",role);
            jo.put("idnumber", idNumber);
            JSONArray ja = new JSONArray();
            // idPhotos must not be null: the loop would throw NullPointerException, which the
            // JSONException handler does not catch, so nothing would be sent.
            for (String photo : idPhotos) {
                ja.put(photo);
            }
            jo.put("idphoto", ja);
            jo.put("limitnum", limitNum);
            // contenttype is the fixed value 1400 for every role request, not taken from a
            // parameter.
            jo.put("contenttype", 1400);
            jo.put("subtype", subType);
            // A null or empty bankId leaves the key out of the body entirely.
            if (!TextUtils.isEmpty(bankId)) {
                jo.put("bankid", bankId); //银行id
            }
            LogUtil.debug(jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the caller's context, as getDanmuMessages does, while the other ServiceHelper calls
        // here use BaseApplication.context.
        helper.callServiceAsync(context, jo.toString(), clazz, callback);
    }

    /**
     * 弹幕获取信息
     * @param context
     * @param chnlId     直播的channelid
     * @param programId  直播的programid
     * @param startTime  如果programId为空则不需要该参数
     * @param endTime    如果programId为空则不需要该参数
     * @param clazz
     * @param callback
     */
    public void getDanmuMessages(Context context, String chnlId, String programId, long startTime, long endTime,
                                 Class clazz, ServiceHelper.ResponseCallback callback) {
        final String url = AppConfig.LIVE_URL + "danmu/msg/get";
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setRootUrl(url);
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        JSONObject jo = new JSONObject();
        try {
            jo.put("accesstoken", AppConfig.ACCESS_TOKEN);
            // chnlid is omitted when null or empty. For example, chnlId "" with programId "p1"
            // gives a body of accesstoken, programid, starttime and endtime only.
            if (!TextUtils.isEmpty(chnlId)) {
                jo.put("chnlid", chnlId);
            }
            if (!TextUtils.isEmpty(programId)) {
                jo.put("programid", programId); //如果为空则不需要starttime和endtime字段
                jo.put("starttime", startTime);  //开始时间
                jo.put("endtime", endTime); //结束时间
            }
            LogUtil.info("danmu", "danmu get:" + jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        helper.callServiceAsync(context, jo.toString(), clazz, callback);
    }

    public void getRoomEventList(String roomId, int page, int total, JSONApiHelper.StringResponseListener callback) {
        final String url = AppConfig.LIVE_URL + "room/event/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.ACCESS_TOKEN);
        params.put("roomid", roomId);
        // The paging values become strings through "" + int, so page 2 is sent as "2". sortby is
        // fixed at "1" on every call.
        params.put("pageidx", "" + page);
        params.put("pagenum", "" + total);
        params.put("sortby", "1");

        JSONApiHelper.callJSONAPI(BaseApplication.context, JSONApiHelper.CallbackType.NoCache, url, params, callback);
    }

    /**
     * accesstoken | roomid | operation | save
     * @param roomId    直播间的roomid
     * @param operation
     * @param save
     * @param clazz
     * @param callback
     */
    public void startLive(String roomId, int operation, int save, Class clazz,
                          ServiceHelper.ResponseCallback callback) {
        ServiceHelper helper = ServiceHelper.getHelper();
        // startLive and controlLive both post to room/start_live; only startLive adds the save
        // flag.
        helper.setRootUrl(AppConfig.LIVE_URL + "room/start_live");
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        JSONObject jo = new JSONObject();
        try {
            jo.put("accesstoken", AppConfig.ACCESS_TOKEN);
            jo.put("roomid", roomId);
            jo.put("operation", operation);
            jo.put("save", save);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        helper.callServiceAsync(BaseApplication.context, jo.toString(), clazz, callback);
    }

    /**
     *
     * @param roomId    房间id
     * @param operation
     * @param clazz
     */
    public void controlLive(String roomId, int operation, Class clazz,
                            ServiceHelper.ResponseCallback callback) {
        ServiceHelper helper = ServiceHelper.getHelper();
        // Same endpoint and fields as startLive minus save, so the body carries only the token,
        // the room and the operation.
        helper.setRootUrl(AppConfig.LIVE_URL + "room/start_live");
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        JSONObject jo = new JSONObject();
        try {
            jo.put("accesstoken", AppConfig.ACCESS_TOKEN);
            jo.put("roomid", roomId);
            jo.put("operation", operation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        helper.callServiceAsync(BaseApplication.context, jo.toString(), clazz, callback);
    }

    /**
     *
     * @param content
     * @param imgUrls
     * @param email
     * @param clazz
     * @param callback
     */
    public void submitSuggestion(String content, int type, String[] imgUrls,
                                 String email, Class clazz, ServiceHelper.ResponseCallback callback) {
        final String url = AppConfig.ACCOUNT_URL + "system/suggestion/suggest";
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setRootUrl(url);
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        JSONObject jo = new JSONObject();
        // terminal is a nested object describing this device: devicetype 3, plus the OS release
        // and model read from Build, each turned into a string.
        JSONObject terminal = new JSONObject();
        try {
            jo.put("accesstoken", AppConfig.ACCESS_TOKEN);
            jo.put("content", content);
            terminal.put("devicetype", 3);
            terminal.put("osversion", "" + Build.VERSION.RELEASE);
            terminal.put("model", "" + Build.MODEL);
            jo.put("terminal", terminal);

            JSONArray ja = new JSONArray();
            // A null imgUrls still yields an empty picurl array rather than leaving the key out.
            if (imgUrls != null) {
                for (String imgU : imgUrls) {
                    ja.put(imgU);
                }
            }
            jo.put("picurl", ja);
            jo.put("type", 3); //留言类型
            // If this lookup throws NameNotFoundException, appversion and mail are left out of the
            // body, but the request is still sent.
            String appversion = BaseApplication.context.getPackageManager().getPackageInfo
                    (BaseApplication.context.getPackageName(), 0).versionName;
            jo.put("appversion", appversion);

            // Only null skips mail. An empty string is still sent, unlike the TextUtils.isEmpty
            // checks in other methods.
            if (email != null) {
                jo.put("mail", email);
            }

            System.out.println(jo.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        helper.callServiceAsync(BaseApplication.context, jo.toString(), clazz, callback);
    }

    public void getRoomInfo(String roomId, JSONApiHelper.StringResponseListener callback) {
        final String url = AppConfig.LIVE_URL + "room/get_info";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.ACCESS_TOKEN);
        params.put("roomid", roomId);
        JSONApiHelper.callJSONAPI(BaseApplication.context, JSONApiHelper.CallbackType.NoCache, url, params, callback);
    }

    public void getRoomBlacklist(String blacklistId, String roomId, int
            page, int totalNum, Class clazz, ServiceHelper.ResponseCallback callback) {
        final String url = AppConfig.ACCOUNT_URL + "usermanager/terminaluser/blacklist/get_room_user_list";
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setRootUrl(url);
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        JSONObject jo = new JSONObject();

        try {
            jo.put("accesstoken", AppConfig.ACCESS_TOKEN);
            // roomId goes out under the key programid. The paging values are JSON numbers here,
            // not the strings that getRoomEventList sends.
            jo.put("blacklistid", blacklistId);
            jo.put("pageidx", page);
            jo.put("pagenum", totalNum);
            jo.put("programid", roomId);
            System.out.println(jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        helper.callServiceAsync(BaseApplication.context, jo.toString(), clazz, callback);
    }

    public void getMediaAuthorityInfo(String playType, String programId, int protocol, JSONApiHelper.StringResponseListener callback) {
        final String url = AppConfig.LIVE_URL + "media/get_authority_info";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.ACCESS_TOKEN);
        params.put("programid", programId);
        params.put("playtype", playType);
        // protocol 0 selects "http"; any other value, for example 1, selects "hls".
        params.put("protocol", protocol == 0 ? "http" : "hls");
        // VERIFY_CODE is sent in its string form.
        params.put("verifycode", "" + AppConfig.VERIFY_CODE);
        JSONApiHelper.callJSONAPI(BaseApplication.context, JSONApiHelper.CallbackType.NoCache, url, params, callback);
    }

    public void assignRoomManager(String roomId, String managerId, int op, Class clazz,
                                  ServiceHelper.ResponseCallback callback) {
        final String url = AppConfig.LIVE_URL + "room/manager/assign";

        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setRootUrl(url);
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        JSONObject jo = new JSONObject();

        try {
            jo.put("accesstoken", AppConfig.ACCESS_TOKEN);
            jo.put("roomid", roomId);
            // managerId is sent as one string under managerids, not wrapped in an array.
            jo.put("managerids", managerId);
            jo.put("operation", op);
            System.out.println(jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        helper.callServiceAsync(BaseApplication.context, jo.toString(), clazz, callback);
    }

    public void verifyMediaAuthority(String playType, String programId, int protocol, String authSeed, JSONApiHelper.StringResponseListener callback) {
        final String url = AppConfig.LIVE_URL + "media/authority_verify";
        RequestParams params = new RequestParams();

        params.put("accesstoken", AppConfig.ACCESS_TOKEN);
        params.put("programid", programId);
        params.put("playtype", playType);
        // Same protocol mapping as getMediaAuthorityInfo: 0 gives "http", anything else gives
        // "hls".
        params.put("protocol", protocol == 0 ? "http" : "hls");
        // authtoken = hash(salt + authSeed)
        params.put("authtoken", PasswordHasher.hash("YOUR_AUTH_SALT" + authSeed));
        params.put("verifycode", "" + AppConfig.VERIFY_CODE);
        // The log line names only programid and playtype; the token and authtoken stay out of the
        // output.
        LogUtil.info("auth params: programid=" + programId + ", playtype=" + playType);
        JSONApiHelper.callJSONAPI(BaseApplication.context, JSONApiHelper.CallbackType.NoCache, url, params, callback);
    }

    public void getUserBlacklistInfo(String userId, String roomId, Class clazz,
                                     ServiceHelper.ResponseCallback callback) {
        final String url = AppConfig.ACCOUNT_URL + "account/user/blacklist/get_info";
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setRootUrl(url);
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        JSONObject jo = new JSONObject();
        try {
            jo.put("accesstoken", AppConfig.ACCESS_TOKEN);
            jo.put("userid", userId);
            // roomId is sent under programid, as in the other blacklist calls.
            jo.put("programid", roomId);

            System.out.println(jo.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        helper.callServiceAsync(BaseApplication.context, jo.toString(), clazz, callback);
    }

    public void addToBlacklist(String userId, String roomId, String blacklistId, long period,
                               String reason, int level, Class clazz, ServiceHelper.ResponseCallback callback) {
        final String url = AppConfig.ACCOUNT_URL + "usermanager/terminaluser/blacklist/add_user";
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setRootUrl(url);
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        JSONObject jo = new JSONObject();
        try {
            jo.put("accesstoken", AppConfig.ACCESS_TOKEN);

            JSONArray ja = new JSONArray();
            // userId and blacklistId are each wrapped in a one-element array, because these fields
            // are sent as lists.
            ja.put(userId);
            jo.put("userid", ja);

            jo.put("programid", roomId);

            JSONArray blacklistIds = new JSONArray();
            blacklistIds.put(blacklistId);
            jo.put("blacklistid", blacklistIds); //黑名单 blacklistid

            // level is sent as forbidlevel and is the only field this request adds over
            // removeFromBlacklist.
            jo.put("forbidlevel", level); //限制等级

            System.out.println(jo.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        helper.callServiceAsync(BaseApplication.context, jo.toString(), clazz, callback);
    }

    public void removeFromBlacklist(String userId, String blacklistId, String roomId,
                                    Class clazz, ServiceHelper.ResponseCallback callback) {
        final String url = AppConfig.ACCOUNT_URL + "usermanager/terminaluser/blacklist/delete_user";
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setRootUrl(url);
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        JSONObject jo = new JSONObject();
        try {
            jo.put("accesstoken", AppConfig.ACCESS_TOKEN);

            // Same body shape as addToBlacklist: one-element userid and blacklistid arrays plus
            // programid, without forbidlevel.
            JSONArray ja = new JSONArray();
            ja.put(userId);
            jo.put("userid", ja);

            jo.put("programid", roomId);

            JSONArray blacklistIds = new JSONArray();
            blacklistIds.put(blacklistId);
            jo.put("blacklistid", blacklistIds); //黑名单 blacklistid

            System.out.println(jo.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        helper.callServiceAsync(BaseApplication.context, jo.toString(), clazz, callback);
    }

    //修改直播间信息
    public void adjustRoomInfo(String roomId, String posterUrl, String subType,
                               String title, Class clazz, ServiceHelper.ResponseCallback callback) {
        final String url = AppConfig.LIVE_URL + "room/adjust_info";
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        helper.setRootUrl(url);
        JSONObject jo = new JSONObject();
        try {
            jo.put("accesstoken", AppConfig.ACCESS_TOKEN);
            jo.put("roomid", roomId);
            // Optional fields are left out when null or empty. A non-empty posterUrl becomes
            // poster_list {"640x338": posterUrl}. Giving only a title, for example, yields a body
            // of accesstoken, roomid and title.
            if (!TextUtils.isEmpty(posterUrl)) {
                JSONObject posterJo = new JSONObject();
                posterJo.put("640x338",posterUrl);
                jo.put("poster_list", posterJo); //海报
            }
            if (!TextUtils.isEmpty(subType))
                jo.put("subtype", subType);

            if (!TextUtils.isEmpty(title))
                jo.put("title", title); //主题
            System.out.println(jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        helper.callServiceAsync(BaseApplication.context, jo.toString(), clazz, callback);
    }

    public void getRoomUserList(String roomId, int page, int totalNum, JSONApiHelper.StringResponseListener callback) {
        final String url = AppConfig.LIVE_URL + "room/user/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.ACCESS_TOKEN);
        params.put("roomid", roomId); //房间号
        // page and totalNum go out as strings, as in getRoomEventList, but with no sortby field.
        params.put("pageidx", "" + page);
        params.put("pagenum", "" + totalNum);
        JSONApiHelper.callJSONAPI(BaseApplication.context, JSONApiHelper.CallbackType.NoCache, url, params, callback);
    }

    //房间管理员列表
    public void getRoomManagerList(String roomId, JSONApiHelper.StringResponseListener callback) {
        final String url = AppConfig.LIVE_URL + "room/manager/get_user_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.ACCESS_TOKEN);
        // The request carries only the token and the room id, with no paging.
        params.put("roomid", roomId); //房间号
        JSONApiHelper.callJSONAPI(BaseApplication.context, JSONApiHelper.CallbackType.NoCache, url, params, callback);
    }

    public void enterProgram(String programId, JSONApiHelper.StringResponseListener callback) {
        final String url = AppConfig.LIVE_URL + "homed/program/enter";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.ACCESS_TOKEN);
        // programId is passed through unchanged; callers give the program id here, not a room id.
        params.put("programid", programId);
        JSONApiHelper.callJSONAPI(BaseApplication.context, JSONApiHelper.CallbackType.NoCache, url, params, callback);
    }

}
