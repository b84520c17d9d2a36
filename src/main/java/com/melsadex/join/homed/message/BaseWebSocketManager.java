package com.melsadex.join.homed.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melsadex.join.homed.connection.CommandSender;
import com.melsadex.join.homed.event.MessageEvent;
import com.melsadex.join.homed.mobile.pingyao.Config;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The user's connection to the portal's message server (ws_url). Frames are "fNN|" and a JSON
 * object; on opening, the user logs in with "f00|" {actiontype 1001, userid, deviceid,
 * accesstoken, redirect_flag}. Each frame received goes to the message handler on the UI thread
 * as a Message whose what is the frame's actiontype and whose obj is its JSON text. Unless
 * aborted, a lost connection is opened again after five seconds.
 */
public class BaseWebSocketManager {

	public interface WebSocketMessageHandler {
		void onMessage(Message msg);
	}

	public static String ws_url = Config.WS_URL;

	private static BaseWebSocketManager instance;

	public final Context appCtx;
	public final SharedPreferences.Editor editor;
	public int redirect_flag = -1;
	/** set while the connection is meant to stay closed */
	public boolean out = false;

	protected WebSocketMessageHandler handler;
	private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
	private final Handler main = new Handler(Looper.getMainLooper());
	private WebSocket socket;

	protected BaseWebSocketManager(Context context) {
		appCtx = context.getApplicationContext();
		editor = appCtx.getSharedPreferences(Config.SP_KEY_HOMED, Context.MODE_PRIVATE).edit();
	}

	/** the one connection of the app */
	public static synchronized BaseWebSocketManager getInstance(Context context) {
		if (instance == null)
			instance = new CommandSender(context);
		return instance;
	}

	public void setMessageHandler(WebSocketMessageHandler handler) {
		this.handler = handler;
	}

	public MessageEvent produceEvent(int type, String userId, String content) {
		return new MessageEvent(type, userId, content);
	}

	/** Opens the connection again at ws_url, closing any open one. */
	public synchronized void connect() {
		out = false;
		if (socket != null)
			socket.cancel();
		socket = client.newWebSocket(new Request.Builder().url(ws_url).build(), new WebSocketListener() {
			@Override
			public void onOpen(WebSocket webSocket, Response response) {
				try {
					JSONObject login = new JSONObject();
					login.put("actiontype", 1001);
					login.put("userid", Config.user_id);
					login.put("deviceid", Config.deviceid);
					login.put("accesstoken", Config.access_token);
					login.put("redirect_flag", redirectFlag());
					webSocket.send("f00|" + login);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMessage(WebSocket webSocket, String text) {
				deliver(text);
			}

			@Override
			public void onFailure(WebSocket webSocket, Throwable t, Response response) {
				retry(webSocket);
			}

			@Override
			public void onClosed(WebSocket webSocket, int code, String reason) {
				retry(webSocket);
			}
		});
	}

	protected int redirectFlag() {
		return redirect_flag;
	}

	private void retry(final WebSocket closed) {
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!out && closed == socket) {
					connect();
					reconnected();
				}
			}
		}, 5000);
	}

	/** Called after a lost connection has been opened again. */
	protected void reconnected() {
	}

	private void deliver(String frame) {
		int bar = frame.indexOf('|');
		final String json = bar >= 0 ? frame.substring(bar + 1) : frame;
		int type;
		try {
			type = new JSONObject(json).optInt("actiontype", -1);
		} catch (Exception e) {
			return;
		}
		final int what = type;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (handler != null)
					handler.onMessage(Message.obtain(null, what, json));
			}
		});
	}

	/** Sends one frame; false when there is no connection. */
	public synchronized boolean send(String frame) {
		return socket != null && socket.send(frame);
	}

	/** Closes the connection and keeps it closed until connect. */
	public synchronized void abortWebsocket() {
		out = true;
		if (socket != null) {
			socket.close(1000, null);
			socket = null;
		}
	}
}
