package com.melsadex.join.homed.database;

/** One search term of the history. */
public class SearchData {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
