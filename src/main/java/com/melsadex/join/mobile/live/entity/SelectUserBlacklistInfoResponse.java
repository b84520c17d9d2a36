/*
 * Response data holding a manager flag and a list of blacklist entries, with lookups that report
 * whether a given blacklist id, or one of two ids from LiveConfig, appears in that list.
 */
package com.melsadex.join.mobile.live.entity;

import com.google.gson.annotations.SerializedName;
import com.melsadex.join.mobile.live.LiveConfig;

import java.util.List;

public class SelectUserBlacklistInfoResponse extends BaseResponse {

	public int is_manager;
	public List<BlacklistItem> black_list;

	public class BlacklistItem {

		@SerializedName("blacklist_id")
		public String blacklistId;

	}

	/**
	 * Scans the list in order and stops at the first entry whose id equals the argument; a null or
	 * empty list gives false.
	 */
	public boolean containsBlacklistId(String id) {
		if (black_list != null && black_list.size() > 0) {
			for (BlacklistItem item : black_list) {
				if (item.blacklistId.equals(id)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isAlternateBlacklisted(){
		return containsBlacklistId(LiveConfig.KICK_BLACKLIST_ID);
	}
	
	public boolean isBlacklisted(){
		return containsBlacklistId(LiveConfig.MUTE_BLACKLIST_ID);
	}

}
