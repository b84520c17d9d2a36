/*
 * Parses a series search reply: total, channel name and id, and an event_list of SearchSeriestItem
 * entries. Each entry carries ids, name, label, start and end time, poster, abstract text and
 * demand URLs. Only event_list, event_id and start_time have getters.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** 搜索专辑的返回类 **/
public class SearchSeriesData extends BaseResponse {
	@Expose
	private int total;
	@Expose
	private String chnl_name;
	@Expose
	private String chnl_id;
	@Expose
	@SerializedName("event_list")
	private List<SearchSeriestItem> event_list;

	public List<SearchSeriestItem> getEvent_list() {
		return event_list;
	}

	public static class SearchSeriestItem implements Serializable {
		@Expose
		private String event_id;
		@Expose
		private String event_idx;
		@Expose
		private String event_name;
		@Expose
		private String label;
		@Expose
		private long start_time;
		@Expose
		private long end_time;
		@Expose
		private PosterList poster_list;
		/**
		 * abstract is a Java keyword, hence the different field name.
		 */
		@Expose
		@SerializedName(value = "abstract")
		private String abstract_Introduction;

		@Expose
		@SerializedName("demand_url")
		private List<String> demand_url;

		public String getEvent_id() {
			return event_id;
		}

		public long getStart_time() {
			return start_time;
		}

	}
}
