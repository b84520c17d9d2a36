/*
 * Holds one saved account as dbHelper writes and reads it; several of its getters and setters are
 * alternate names for the same field.
 */
package com.melsadex.join.homed.database;

/** One row of table_user: an account that logged in on this device. */
public class AccountRecord {

	private String username;
	private String userId;
	private String password;
	private String lastLogin;
	private String homeId;
	private String iconUrl;
	private int loginType;
	/** 1 logged in, 0 logged out */
	private int state;
	/** the length of the remembered password, 0 when none is kept */
	private int length;

	/**
	 * Leaves every field null or 0; afterwards only username, userId, password, iconUrl and state
	 * can be set, and the rest need the full constructor.
	 */
	public AccountRecord() {
	}

	/**
	 * Arguments are stored as given, in the same column order dbHelper uses when it reads a row
	 * back.
	 */
	public AccountRecord(String username, String userId, String password, String lastLogin, String homeId,
			String iconUrl, int loginType, int state, int length) {
		this.username = username;
		this.userId = userId;
		this.password = password;
		this.lastLogin = lastLogin;
		this.homeId = homeId;
		this.iconUrl = iconUrl;
		this.loginType = loginType;
		this.state = state;
		this.length = length;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAccount() {
		return username;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * getPwd and setPwd read and write the same field as getPassword and setPassword.
	 */
	public String getPwd() {
		return password;
	}

	public void setPwd(String password) {
		this.password = password;
	}

	public String getLastLogin() {
		return lastLogin;
	}

	public String getHomeId() {
		return homeId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getLoginType() {
		return loginType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * setStatus, setLoginState, setLoginStatus and setFlag all write the same state field as
	 * setState.
	 */
	public void setStatus(int state) {
		this.state = state;
	}

	public void setLoginState(int state) {
		this.state = state;
	}

	public void setLoginStatus(int state) {
		this.state = state;
	}

	public void setFlag(int state) {
		this.state = state;
	}

	public int getLength() {
		return length;
	}
}
