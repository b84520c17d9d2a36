package com.melsadex.join.homed.message;

import com.melsadex.join.homed.application.BaseApplication;

/** The app's message connection for the live rooms; see BaseWebSocketManager. */
public class WebSocketHelper {

	private static final WebSocketHelper instance = new WebSocketHelper();

	public static WebSocketHelper getInstance() {
		return instance;
	}

	public BaseWebSocketManager getWebSocketManager() {
		return BaseWebSocketManager.getInstance(BaseApplication.sApp);
	}
}
