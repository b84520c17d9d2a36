package com.melsadex.join.mobile.live.message;

import com.melsadex.join.mobile.live.entity.DanmuContentItem;

import java.util.List;

/**
 * New danmu lines pushed over the websocket (event 30007).
 */
public class DanmuMessage {

	public String chnlid;
	public List<DanmuContentItem> msglist;

}
