/*
 * One danmu line: sender id and nickname, text and time.
 */
package com.melsadex.join.mobile.live.entity;

import java.io.Serializable;

public class DanmuContentItem implements Serializable {

	public long user_id;
	public String nick_name;
	public String content;
	/**
	 * seconds
	 */
	public long time;

}
