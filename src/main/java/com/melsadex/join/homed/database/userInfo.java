package com.melsadex.join.homed.database;

/** The account row (table_user) under its older name; see AccountRecord. */
public class userInfo extends AccountRecord {

	public userInfo() {
	}

	public userInfo(String username, String userId, String password, String lastLogin, String homeId,
			String iconUrl, int loginType, int state, int length) {
		super(username, userId, password, lastLogin, homeId, iconUrl, loginType, state, length);
	}
}
