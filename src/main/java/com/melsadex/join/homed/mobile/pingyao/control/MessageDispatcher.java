/*
 * Turns numbered messages from a shared CommandSender connection into app actions: opening the TV
 * or movie player, redirecting or resetting the connection, sending multi-screen sync broadcasts,
 * showing notices and forcing a logout. getConnection creates the one static connection and
 * registers MessageHandler as its listener. The handler's onMessage parses each message's text as
 * JSON and switches on its numeric code. Some codes first fetch channel, event or video details
 * from the server and start the player only in the response callback. The other static methods and
 * the handler all use the static controller, so getConnection has to run before any of them and
 * before any message arrives.
 */
package com.melsadex.join.homed.mobile.pingyao.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.melsadex.android.event.BusProvider;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.http.RequestParams;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.connection.CommandSender;
import com.melsadex.join.homed.database.AccountRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.homed.mobile.pingyao.VideoView_TV;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.mobile.pingyao.wxapi.WXPayEntryActivity;
import com.melsadex.join.mobile.application.MobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatcher {
    final static String TAG = "b";
    /**
     * Shared by every method here and set only by getConnection; nothing in this class clears it.
     */
    public static CommandSender controller = null;
    /**
     * The handler registered on controller, created in the same step as the connection.
     */
    public static MessageHandler listener = null;
    RespDevList.Device device = null;

    /**
     * Creates the connection and its listener on the first call and returns the same instance
     * afterwards. It is synchronized so two first callers cannot each create and register a
     * handler. The context passed on later calls is ignored.
     */
    public static synchronized CommandSender getConnection(Context context) {
        if (controller == null) {
            controller = CommandSender.getInstance(context);
            listener = new MessageHandler();
            controller.setListener(listener);
        }
        return controller;
    }

    /**
     * Forces the current user out. It closes the connection, posts a logout event on the bus,
     * marks the stored account as logged out, wipes the user prefs and opens the login screen. It
     * shows no toast itself; the handler's logout cases show theirs before calling it.
     */
    public static void backToLogin() {
        Log.i(TAG, "----backToLogin-----");
        controller.close();
        // Subscribers get code -110 with the current user id as text.
        BusProvider.getInstance().post(controller.createEvent(-110, AppConfig.userId + "", "account offline"));
        AccountRecord record = dbHelper.getInstance(controller.context).getAccount(AppConfig.userId + "");
        // If no account is stored for the user, the account update is skipped, but the prefs reset
        // and the login screen still happen.
        if (record != null) {
            record.setLoginState(0);
            dbHelper.getInstance(controller.context).saveAccount(record);
        }

        SharedPreferences sp = controller.context.getSharedPreferences(AppConfig.userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // This clears every key in the user prefs file, not only the login keys. The logged-in flag
        // is written after the clear so the clear cannot wipe it.
        editor.clear();
        // commit writes synchronously, so the cleared prefs are stored before the login screen
        // starts.
        editor.commit();
        AppConfig.setLoggedIn(controller.context, false);

        Intent intent = new Intent(controller.context, LoginActivity.class);
        intent.putExtra("force_logout", true);
        // Android requires NEW_TASK to start an activity from a context that is not an Activity,
        // which controller.context may be.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        controller.context.startActivity(intent);
    }

    /**
     * Looks up an event's series on the server, then opens the movie player on it at offTime. The
     * request uses CallbackType.ForceUpdate, and the player starts only inside the callback; a
     * null response starts nothing.
     */
    public static void playEvent(final long eventId, final int offTime) {
        String eventInfoUrl = AppConfig.serverAddress + "media/event/get_info";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("eventid", eventId + "");
        params.put("verifycode", AppConfig.verifyCode + "");

        JSONApiHelper.callJSONAPI(controller.context, CallbackType.ForceUpdate,
                eventInfoUrl, params,
                new StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // Only series_id is taken from the reply. The player gets the event id
                            // itself as vodid with type 3, while the video path in onMessage uses
                            // type 98.
                            EventDetail detail = new Gson().fromJson(response,
                                    EventDetail.class);
                            Intent intent = new Intent(controller.context,
                                    VideoView_Movie.class);
                            intent.putExtra("type", 3);
                            intent.putExtra("series_id", detail.getSeries_id());
                            intent.putExtra("offtime", offTime);
                            intent.putExtra("vodid",eventId + "");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            // action_param 22 is set on every player intent in this file.
                            intent.putExtra("action_param", 22L);
                            controller.context.startActivity(intent);
                        }

                    }
                });

    }

    /**
     * Forwards room messages 30001 to 30008 to the event bus after logging a label for each. Any
     * other code, such as 10701 arriving from the handler's default branch, is neither logged nor
     * posted. The first switch only logs and the second only posts, so a new room code must be
     * added to both.
     */
    private static void postMessage(int msgId, String msgJson) {
        switch (msgId) {
            case 30001:
            {
                Log.d(TAG, "下发房间状态");
            }
            break;
            case 30002:
            {
                Log.d(TAG, "用户列表");
            }
            break;
            case 30003:
            {
                Log.d(TAG, "房管新增");
            }
            break;
            case 30004:
            {
                Log.d(TAG, "房管撤销");
            }
            break;
            case 30005:
            {
                Log.d(TAG, "设为黑名单");
            }
            break;
            case 30006:
            {
                Log.d(TAG, "撤销黑名单");
            }
            break;
            case 30007:
            {
                Log.d(TAG, "收取弹幕（服务器发送给终端弹幕）");
            }
            break;
            case 30008:
            {
                Log.d(TAG, "进入房间之后返回的消息");
            }
            break;
        }

        switch (msgId) {
            case 30001:
            case 30002:
            case 30003:
            case 30004:
            case 30005:
            case 30006:
            case 30007:
            case 30008:
            {
                Log.d(TAG, "发送otto消息");
                // The event carries the code, the current user id as text and the message text
                // unchanged, so the text reaches subscribers as raw JSON, or as plain text for
                // 30007.
                BusProvider.getInstance().post(controller.createEvent(msgId, AppConfig.userId + "", msgJson));
            }
            break;
        }
    }

    /**
     * Fetches the channel's details from the server, then opens the TV player with type 4 at
     * seekTime inside the given start and end window. All times and ids go into the intent as
     * strings.
     */
    private static void playTimeshift(long channelId, long eventId,
                                      long seekTime, long startTime, long endTime) {
        System.out.println("getTSInfo");
        String channelInfoUrl = AppConfig.serverAddress + "media/channel/get_info";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("chnlid", channelId + "");
        params.put("verifycode", AppConfig.verifyCode + "");

        // Final copies let the anonymous callback read the arguments, as Java requires for
        // captured locals.
        final long P_starttime = startTime;
        final long P_eventid = eventId;
        final long P_channelid = channelId;
        final long P_endtime = endTime;
        final long P_seekTime = seekTime;

        JSONApiHelper.callJSONAPI(controller.context, CallbackType.ForceUpdate,
                channelInfoUrl, params,
                new StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            Log.i(TAG, response);
                            try {
                                JSONObject respObj = new JSONObject(response);
                                // getString throws when a key is absent, so a reply without
                                // chnl_name or label lands in the catch and no player opens. An
                                // empty label stays the empty string.
                                String chanName = respObj.getString("chnl_name");
                                String label = "";
                                if (!TextUtils.isEmpty(respObj
                                        .getString("label"))) {
                                    label = respObj.getString("label");
                                }
                                // Example: startTime 0 gives shiftType 0; any other value, such as
                                // 1500, gives 1.
                                int shiftType = 0;
                                if (P_starttime == 0) {
                                    shiftType = 0;
                                } else {
                                    shiftType = 1;
                                }
                                Intent intent = new Intent(controller.context,
                                        VideoView_TV.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                intent.putExtra("starttime", P_starttime + "");
                                intent.putExtra("endtime", P_endtime + "");
                                intent.putExtra("seektime", P_seekTime + "");
                                intent.putExtra("eventid", P_eventid + "");
                                intent.putExtra("channelid", P_channelid + "");
                                intent.putExtra("shifttype", shiftType);
                                intent.putExtra("action_param", 22L);
                                intent.putExtra("label", label);
                                intent.putExtra("type", 4);

                                controller.context.startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

    }

    /**
     * Listener that the connection calls on reconnects and incoming messages.
     */
    public static class MessageHandler implements CommandSender.ConnectionListener {
        @Override
        public void onReconnect() {
            StbController.reset();
        }

        @Override
        public void onMessage(Message msg) {
            int msgId = msg.what;
            try {
                // Code 30007 carries plain text, so it skips JSON parsing and goes straight to
                // postMessage.
                if (msgId == 30007) {
                    String msgText = (String) msg.obj;
                    postMessage(30007, msgText);
                    return;
                }

                String msgText = (String) msg.obj;
                // Empty or null text leaves an empty object. Codes that read no fields (0, 5,
                // default) still run, while codes that read a field throw and end in the catch.
                JSONObject msgJson = new JSONObject();
                if (!TextUtils.isEmpty(msgText))
                    msgJson = new JSONObject(msgText);
                // Without a userid field, userId stays 0, so the user-checked cases below act only
                // when AppConfig.userId is also 0.
                long userId = 0;
                if (msgJson.has("userid"))
                    userId = msgJson.getLong("userid");

                // Starts null so the 1102 case can tell whether a toast was built.
                Toast toast = null;
                switch (msgId) {
                    case 0:
                        toast = Toast.makeText(controller.context,
                                "当前页面处在非多屏状态", Toast.LENGTH_SHORT);
                        toast.show();
                        break;
                    case 1:
                        // Live play passes only the channel id with type 1; no server lookup is
                        // made.
                        long channelId = msgJson.getLong("channelid");
                        Intent intentPlay = new Intent(controller.context,
                                VideoView_TV.class);
                        intentPlay.putExtra("channelid", channelId + "");
                        intentPlay.putExtra("action_param", 22L);
                        intentPlay.putExtra("type", 1);
                        intentPlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        controller.context.startActivity(intentPlay);
                        break;

                    case 2:
                        long videoId = msgJson.getLong("videoid");
                        // Final so the response callback can capture it.
                        final int offTime = msgJson.getInt("offtime");

                        // Unlike playEvent, the parameters go in the URL query string and params
                        // is null.
                        String videoInfoUrl = AppConfig.serverAddress
                                + "media/video/get_info?" + "accesstoken="
                                + AppConfig.accessToken + "&videoid=" + videoId
                                + "&verifycode=" + AppConfig.verifyCode;
                        final long P_VideoId = videoId;
                        // The request uses the application context, while the intent below uses
                        // controller.context.
                        JSONApiHelper.callJSONAPI(MobileApplication.appContext,
                                CallbackType.ForceUpdate, videoInfoUrl,
                                null, new StringResponseListener() {

                                    @Override
                                    public void onResponse(String response) {
                                        // A null response opens nothing. series_id comes from the
                                        // reply and vodid from the message.
                                        if (response != null) {
                                            VideoDetail detail = new Gson().fromJson(
                                                    response, VideoDetail.class);
                                            Intent intent = new Intent(
                                                    controller.context,
                                                    VideoView_Movie.class);
                                            intent.putExtra("type", 98);
                                            intent.putExtra("vodid", P_VideoId
                                                    + "");
                                            intent.putExtra("series_id",
                                                    detail.getSeries_id());
                                            intent.putExtra("offtime", offTime);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                            intent.putExtra("action_param", 22L);
                                            controller.context.startActivity(intent);
                                        }
                                    }
                                });

                        break;
                    case 3:
                        // offtime becomes the seek time. starttime and endtime are required too,
                        // so a message missing any of the five fields is dropped by the catch.
                        playTimeshift(msgJson.getLong("channelid"),
                                msgJson.getLong("eventid"), msgJson.getLong("offtime"),
                                msgJson.getLong("starttime"), msgJson.getLong("endtime"));
                        break;
                    case 4:
                        playEvent(msgJson.getLong("eventid"), msgJson.getInt("offtime"));
                        break;
                    case 5:
                        // Reconnects to whatever serverUrl is current.
                        controller.connect();
                        break;
                    case 1002:
                        // ret 0 returns the connection to the default address. serverUrl goes back
                        // to defaultWsUrl, the redirect state is cleared (flag -1, redirected
                        // false) and stb_on 1 is committed. Any other ret changes nothing.
                        int ret_value = msgJson.getInt("ret");
                        if (ret_value == 0) {
                            String getStatusCmd = AppConfig.defaultWsUrl;
                            CommandSender.serverUrl = getStatusCmd;
                            controller.redirectFlag = -1;
                            controller.redirected = false;
                            controller.editor.putInt("stb_on", 1);
                            controller.editor.commit();
                        }
                        break;
                    case 1001:
                        ret_value = msgJson.getInt("ret");
                        if (12501 == ret_value) {
                            String ip = msgJson.getString("ip");
                            String port = msgJson.getString("port");

                            if (msgJson.has("redirect_flag")) {
                                controller.redirectFlag = msgJson.getInt("redirect_flag");
                            }

                            if (!(TextUtils.isEmpty(ip) || TextUtils
                                    .isEmpty(port))) {

                                CommandSender.serverUrl = "ws://" + ip + ":" + port
                                        + "/chat";
                                controller.connect();
                            }
                        }
                        break;
                    case 10102:
                        // The user-checked logout cases below all follow this pattern. They act
                        // only when the message names the current user, show a toast, then call
                        // backToLogin; a message for another user is ignored.
                        if (userId == AppConfig.userId) {
                            Toast.makeText(controller.context, "此账号密码已被修改，请重新登录！",
                                    Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    // 10106, 10110 and 10152 send the same local broadcast action and differ only
                    // in the extra: a long seek offset for 10106, or a sync flag that is false for
                    // 10110 and true for 10152. LocalBroadcastManager delivers only to receivers
                    // in this app's process.
                    case 10106:
                    {
                        long seekOffTime = msgJson.getLong("offtime");
                        Intent pushIntent = new Intent("com.melsadex.mobile.action.pushscreen");
                        pushIntent.putExtra("multi_screen_seek", seekOffTime);
                        LocalBroadcastManager.getInstance(controller.context).sendBroadcast(pushIntent);
                        break;
                    }
                    case 10110:
                    {
                        Intent pushIntent = new Intent("com.melsadex.mobile.action.pushscreen");
                        pushIntent.putExtra("multi_screen_sync", false);
                        LocalBroadcastManager.getInstance(controller.context).sendBroadcast(pushIntent);
                        break;
                    }
                    case 10152:
                    {
                        Intent pushIntent = new Intent("com.melsadex.mobile.action.pushscreen");
                        pushIntent.putExtra("multi_screen_sync", true);
                        LocalBroadcastManager.getInstance(controller.context).sendBroadcast(pushIntent);
                        break;
                    }
                    case 11002:
                        // ret_msg is read only for the log, yet it is required; without it the
                        // catch drops the message and no toast appears.
                        Log.d(TAG, "ret_msg:" + msgJson.getString("ret_msg"));
                        toast = Toast.makeText(controller.context, "切屏失败",
                                Toast.LENGTH_SHORT);
                        toast.show();
                        break;
                    case 11003:
                        Log.d(TAG, "ret_msg:" + msgJson.getString("ret_msg"));
                        toast = Toast.makeText(controller.context, "切屏进行中，请等待...",
                                Toast.LENGTH_SHORT);
                        toast.show();
                        break;
                    case 99911:
                        if (userId == AppConfig.userId) {
                            Toast.makeText(controller.context, "用户账号已欠费停机！",
                                    Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    case 99912:
                        if (userId == AppConfig.userId) {
                            Toast.makeText(controller.context, "当前家庭已办理停机！",
                                    Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    case 99913:
                        if (userId == AppConfig.userId) {
                            Toast.makeText(controller.context, "当前家庭合约已到期！",
                                    Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    case 99905:
                        if (userId == AppConfig.userId) {
                            Toast.makeText(controller.context, "账号在其他终端登出！",
                                    Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;

                    case 99921:
                        if (userId == AppConfig.userId) {
                            Toast.makeText(controller.context, "用户已办理销户！",
                                    Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;

                    case 99922:
                        if (userId == AppConfig.userId) {
                            Toast.makeText(controller.context, "用户发布非法内容，已被销户！",
                                    Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    case 99931:
                        if (userId == AppConfig.userId) {
                            Toast.makeText(controller.context, "系统进行升级，暂停服务！",
                                    Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;

                    case 99941:
                        if (userId == AppConfig.userId) {
                            Toast.makeText(controller.context, "用户账号已被删除！",
                                    Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    case 99901:
                    {
                        // Unlike the other logout codes, 99901 and 99902 also blank the stored
                        // password. backToLogin then reloads the account to mark it logged out.
                        if (userId == AppConfig.userId) {
                            Toast.makeText(controller.context, "当前账号已被登出，请重新登录！",
                                    Toast.LENGTH_SHORT).show();
                            AccountRecord account = dbHelper
                                    .getInstance(controller.context).getAccount(
                                            AppConfig.userId + "");
                            if (account != null) {
                                account.setPassword("");
                                dbHelper.getInstance(controller.context).saveAccount(account);
                            }
                            backToLogin();
                        }
                        break;
                    }
                    case 99902:
                    {
                        if (userId == AppConfig.userId) {
                            Toast.makeText(controller.context, "当前账号已被登出，请重新登录！",
                                    Toast.LENGTH_SHORT).show();
                            AccountRecord account = dbHelper
                                    .getInstance(controller.context).getAccount(
                                            AppConfig.userId + "");
                            if (account != null) {
                                account.setPassword("");
                                dbHelper.getInstance(controller.context).saveAccount(account);
                            }
                            backToLogin();
                        }
                        break;
                    }
                    case 99903:
                        if (userId == AppConfig.userId) {
                            Toast.makeText(controller.context, "账号已在其他同类型设备登录！",
                                    Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    case 99904:
                        if (userId == AppConfig.userId) {
                            Toast.makeText(controller.context, "达到工作总时长限制，账号被登出！",
                                    Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    case 1102:
                        if (userId == AppConfig.userId) {
                            // permission 0 and 1 each pick a toast; any other value leaves toast
                            // null, so nothing is shown. A missing permission ends in the catch.
                            int permission = msgJson.getInt("permission");
                            if (permission == 0)
                                toast = Toast.makeText(controller.context,
                                        "您的关联家庭申请已被拒绝！", Toast.LENGTH_SHORT);
                            else if (permission == 1)
                                toast = Toast.makeText(controller.context,
                                        "您的关联家庭申请已通过！", Toast.LENGTH_SHORT);
                            if (toast != null)
                                toast.show();
                        }
                        break;
                    case 1101:
                        if (userId == AppConfig.userId) {
                            // The event text is msgJson serialized again, not the original text,
                            // so key order and spacing may differ.
                            BusProvider.getInstance().post(controller.createEvent(1101, AppConfig.userId + "", msgJson.toString()));
                        }
                        break;
                    case 10701:
                        // pay_result is the raw message text, not the parsed object. After the
                        // activity starts, the default branch only logs the text, because
                        // postMessage ignores 10701.
                        Intent intent = new Intent(controller.context, WXPayEntryActivity.class);
                        intent.putExtra("pay_result", msgText);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        controller.context.startActivity(intent);
                        // falls through to the default handling
                    default:
                        // String.valueOf turns a null payload into the text "null" for the log.
                        Log.i(TAG, String.valueOf(msgText));
                        postMessage(msgId, msgText);
                        break;
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

        }
    }

}
