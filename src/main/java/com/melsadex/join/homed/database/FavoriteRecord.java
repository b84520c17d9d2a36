package com.melsadex.join.homed.database;

/** One row of table_update: the last item seen of a kind (favourites, bookings...) and its red dot. */
public class FavoriteRecord {

	private String name;
	private String userId;
	private String value;
	private String time;
	/** 1 while there is something new to show */
	private int flag;

	public FavoriteRecord(String name, String userId, String value, String time, int flag) {
		this.name = name;
		this.userId = userId;
		this.value = value;
		this.time = time;
		this.flag = flag;
	}

	public String getName() {
		return name;
	}

	public String getUserId() {
		return userId;
	}

	public String getValue() {
		return value;
	}

	public String getFavoriteId() {
		return value;
	}

	public String getTime() {
		return time;
	}

	public int getFlag() {
		return flag;
	}

	public int getStatus() {
		return flag;
	}
}
