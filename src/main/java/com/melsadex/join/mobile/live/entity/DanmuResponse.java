/*
 * Danmu lines of a reply; msglist is null until filled.
 */
package com.melsadex.join.mobile.live.entity;

import java.util.List;

public class DanmuResponse extends BaseResponse {

	public List<DanmuContentItem> msglist;

}
