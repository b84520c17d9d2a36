/*
 * Adapts BaseWebSocketManager for the remote-control screens: it keeps a one-shot redirect target
 * in serverUrl and a fallback redirect flag, and passes reconnect notices to a ConnectionListener
 * handler.
 */
package com.melsadex.join.homed.connection;

import android.content.Context;

import com.melsadex.join.homed.event.MessageEvent;
import com.melsadex.join.homed.message.BaseWebSocketManager;

/** The message connection (BaseWebSocketManager) under the names of the remote-control screens. */
public class CommandSender extends BaseWebSocketManager {

	public interface ConnectionListener extends BaseWebSocketManager.WebSocketMessageHandler {
		void onReconnect();
	}

	/** a server to connect to next, set by a redirect */
	public static String serverUrl;

	public final Context context;
	public int redirectFlag = -1;
	public boolean redirected = false;

	public CommandSender(Context context) {
		super(context);
		this.context = appCtx;
	}

	/**
	 * The cast holds only when the base manager's shared instance was created as a CommandSender.
	 */
	public static CommandSender getInstance(Context context) {
		return (CommandSender) BaseWebSocketManager.getInstance(context);
	}

	public void setListener(ConnectionListener listener) {
		setMessageHandler(listener);
	}

	public MessageEvent createEvent(int type, String userId, String content) {
		return produceEvent(type, userId, content);
	}

	@Override
	public synchronized void connect() {
		// serverUrl is used once: it becomes ws_url and is cleared, so later connects keep that
		// address until another redirect sets it.
		if (serverUrl != null) {
			ws_url = serverUrl;
			serverUrl = null;
		}
		super.connect();
	}

	@Override
	protected int redirectFlag() {
		// A value of -1 in the base field means unset, so this object's redirectFlag is used
		// instead.
		return redirect_flag != -1 ? redirect_flag : redirectFlag;
	}

	@Override
	protected void reconnected() {
		if (handler instanceof ConnectionListener)
			((ConnectionListener) handler).onReconnect();
	}

	public void reconnect() {
		connect();
	}

	public void close() {
		abortWebsocket();
	}

	public void disconnect() {
		abortWebsocket();
	}
}
