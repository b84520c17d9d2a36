/*
 * Builds JSON action messages stamped with the current user and device ids and passes them to the
 * shared MessageClient sender as text made of a prefix, a pipe and the JSON. Room open and close
 * use action type 32002 with the f00 prefix, while chat text (32001) and channel show or hide
 * (32003) use the f01 prefix. One lazily created instance is reached through getInstance, and the
 * public methods only fix the operation or flag value before delegating to the private builders.
 */
package com.melsadex.join.mobile.live.message;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.message.MessageClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActionReporter {

	/**
	 * Holder idiom: the instance is created when getInstance first touches InstanceHolder, and JVM
	 * class initialisation runs that creation once even with concurrent callers.
	 */
	private static class InstanceHolder {
		private static ChatActionReporter instance = new ChatActionReporter();
	}

	public static ChatActionReporter getInstance() {
		return InstanceHolder.instance;
	}

	private ChatActionReporter() {

	}

	private void sendRoomOperation(String roomId, int operation) {

		try {
			JSONObject content = new JSONObject();
			content.put("userid", AppConfig.userId);
			content.put("deviceid", AppConfig.deviceId);
			content.put("roomid", roomId);
			content.put("actiontype", 32002);
			content.put("operation", operation);
			send("f00|" + content.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The value goes out as ishide, so showChannel sends 0 and hideChannel sends 1.
	 */
	private void sendChannelVisibility(String channelId, int visibility) {
		try {
			JSONObject content = new JSONObject();
			content.put("userid", AppConfig.userId);
			content.put("deviceid", AppConfig.deviceId);
			content.put("chnlid", channelId);
			content.put("actiontype", 32003);
			content.put("ishide", visibility);
			send("f01|" + content.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void send(String content) {
		MessageClient.getInstance().getSender().send(content);
	}

	public void sendContent(String chnlid, String contentText) {
		try {
			JSONObject content = new JSONObject();
			content.put("userid", AppConfig.userId);
			content.put("deviceid", AppConfig.deviceId);
			content.put("chnlid", chnlid);
			content.put("actiontype", 32001);
			// Whole seconds since the epoch, truncated by integer division; for example, 12,999 ms
			// becomes 12.
			content.put("actiontime", System.currentTimeMillis() / 1000);
			content.put("content", contentText);

			send("f01|" + content.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showChannel(String chnlId) {
		sendChannelVisibility(chnlId, 0);
	}

	public void hideChannel(String chnlId) {
		sendChannelVisibility(chnlId, 1);
	}

	public void openRoom(String roomId) {
		sendRoomOperation(roomId, 0);
	}

	public void closeRoom(String roomId) {
		sendRoomOperation(roomId, 1);
	}

}
