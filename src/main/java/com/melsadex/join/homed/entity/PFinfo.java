/*
 * Program slot on a channel: name plus start and end times are readable, while the parsed id has
 * no getter.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 频道当前/下一个节目信息
 */
public class PFinfo implements Serializable {
	@Expose
	private String id;
	@Expose
	private String name;
	@Expose
	private long start_time;
	@Expose
	private long end_time;

	public String getName() {
		return name;
	}

	public long getStart_time() {
		return start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

}
