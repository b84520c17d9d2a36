package com.melsadex.join.homed.message;

import com.melsadex.join.homed.application.BaseApplication;

/** The app's message connection under its other name; getSender gives the connection that sends. */
public class MessageClient {

	private static final MessageClient instance = new MessageClient();

	public static MessageClient getInstance() {
		return instance;
	}

	public BaseWebSocketManager getSender() {
		return BaseWebSocketManager.getInstance(BaseApplication.sApp);
	}
}
