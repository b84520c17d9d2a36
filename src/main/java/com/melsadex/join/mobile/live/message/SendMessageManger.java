/*
 * Builds JSON action messages for sending danmu, hiding or showing danmu, and entering or leaving
 * a room, then sends each through the websocket manager held by WebSocketHelper. Every message
 * carries the user and device ids read from Config at send time, and is prefixed with "f01|" for
 * danmu or "f00|" for rooms. A single instance is created when getInstance first loads the holder
 * class.
 */
package com.melsadex.join.mobile.live.message;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.message.WebSocketHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageManger {
    private SendMessageManger() {

    }

    private static class SendMessageMangerHolder {
        private static SendMessageManger instance = new SendMessageManger();
    }

    public static SendMessageManger getInstance() {
        return SendMessageMangerHolder.instance;
    }

    public void sendDanmu(String chnlid, String content) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", Config.user_id);
            jsonObject.put("deviceid", Config.deviceid);
            jsonObject.put("chnlid", chnlid);
            jsonObject.put("actiontype", 32001);
            // actiontime is in whole seconds, so 12345 ms becomes 12.
            jsonObject.put("actiontime", System.currentTimeMillis() / 1000);
            jsonObject.put("content", content);

            // The prefix and JSON body are joined with "|", e.g. f01|{"userid":...}.
            String message = "f01|" + jsonObject.toString();

            WebSocketHelper.getInstance().getWebSocketManager().send(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void hideDanmu(String chnlid) {
        // Hiding sends ishide 1; showDanmu sends 0.
        hideOrShowDanmu(chnlid, 1);
    }

    public void showDanmu(String chnlid) {
        hideOrShowDanmu(chnlid, 0);
    }

    /**
     * Unlike sendDanmu, this message carries no actiontime field.
     */
    private void hideOrShowDanmu(String chnlid, int ishide) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", Config.user_id);
            jsonObject.put("deviceid", Config.deviceid);
            jsonObject.put("chnlid", chnlid);
            jsonObject.put("actiontype", 32003);
            jsonObject.put("ishide", ishide);

            String message = "f01|" + jsonObject.toString();

            WebSocketHelper.getInstance().getWebSocketManager().send(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void enterRoom(String roomid) {
        // Entering sends operation 0 and exitRoom sends 1, both with actiontype 32002.
        enterOrExitRoom(roomid, 0);
    }

    public void exitRoom(String roomid) {
        enterOrExitRoom(roomid, 1);
    }

    private void enterOrExitRoom(String roomid, int operation) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", Config.user_id);
            jsonObject.put("deviceid", Config.deviceid);
            jsonObject.put("roomid", roomid);
            jsonObject.put("actiontype", 32002);
            jsonObject.put("operation", operation);

            // Room messages key on roomid instead of chnlid.
            String message = "f00|" + jsonObject.toString();
            WebSocketHelper.getInstance().getWebSocketManager().send(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
