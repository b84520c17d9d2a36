package com.melsadex.join.homed.event;

/** A pushed message for the screens on the event bus: its type, the user it is for and its JSON text. */
public class MessageEvent {

	private final int type;
	private final String userId;
	private final String content;

	public MessageEvent(int type, String userId, String content) {
		this.type = type;
		this.userId = userId;
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public String getContent() {
		return content;
	}

	public String getData() {
		return content;
	}
}
