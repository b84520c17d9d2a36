/*
 * Parses a restriction list reply. limit_list holds Limit_list entries, each with start and end
 * times, an operater value, a create time and a forbit_info list of Forbit_info entries that name
 * a service, a device type and a playback delay. The getters only read values out; nothing here
 * compares the times or applies the limits.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LimitInfo extends BaseResponse {
	@Expose
	@SerializedName("limit_list")
	private List<Limit_list> limit_list;

	public List<Limit_list> getLimit_list() {
		return limit_list;
	}

	public class Limit_list implements Serializable {
		/**
		 * All times here are kept as strings, so a caller must parse them before comparing.
		 */
		@Expose
		@SerializedName("start_time")
		private String start_time;
		@Expose
		@SerializedName("end_time")
		private String end_time;
		@Expose
		@SerializedName("forbit_info")
		private List<Forbit_info> forbit_info;
		@Expose
		@SerializedName("operater")
		private int operater;
		@Expose
		@SerializedName("create_time")
		private String create_time;

		public String getEnd_time() {
			return end_time;
		}

		public List<Forbit_info> getForbit_info() {
			return forbit_info;
		}

		public String getStart_time() {
			return start_time;
		}

	}

	public class Forbit_info implements Serializable {
		@Expose
		@SerializedName("service")
		private String service;/* 业务ID */
		@Expose
		@SerializedName("device_type")
		private String device_type;/* 设备类型 */
		@Expose
		@SerializedName("playback_delay")
		private String playback_delay;/* 播放延迟 */

		public String getDevice_type() {
			return device_type;
		}

		public String getPlayback_delay() {
			return playback_delay;
		}

		public String getService() {
			return service;
		}

	}
}
