/*
 * Maps an event list reply onto objects. Gson fills event_list from the JSON array of the same key
 * and total from its own name, and callers read the items through getEvent_list. Each
 * EventListItem carries one event's times, ids, labels, posters and booking state. Only is_order
 * and status have setters, so only those two can be changed after parsing.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EventListObject extends BaseResponse {

	/**
	 * When the reply has no event_list key, Gson leaves this null, so getEvent_list can return
	 * null.
	 */
	@Expose
	@SerializedName("event_list")
	private List<EventListItem> event_list;
	@Expose
	private int total;

	public List<EventListItem> getEvent_list() {
		return event_list;
	}

	public static class EventListItem implements Serializable {
		@Expose
		private String desc;
		@Expose
		private long end_time;
		@Expose
		private long start_time;
		@Expose
		private String event_id;
		@Expose
		private String event_idx;
		@Expose
		private String event_name;
		@Expose
		private String labels;
		@Expose
		private String labels_name;
		@Expose
		private PosterList poster_list;
		@Expose
		private String series_id;
		/**
		 * The JSON key is abstract, which is a Java keyword, so the field needs another name and
		 * the annotation maps the key onto it.
		 */
		@Expose
		@SerializedName(value = "abstract")
		private String abstract_Introduction;
		@Expose
		private String status;
		@Expose
		private int is_order;// 是否预约
		@Expose
		private int times;// 订阅数

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public int getIs_order() {
			return is_order;
		}

		public void setIs_order(int is_order) {
			this.is_order = is_order;
		}

		public String getDesc() {
			return desc;
		}

		public long getEnd_time() {
			return end_time;
		}

		public String getEvent_id() {
			return event_id;
		}

		public String getEvent_name() {
			return event_name;
		}

		public String getLabels() {
			return labels;
		}

		public PosterList getPoster_list() {
			return poster_list;
		}

		public String getSeries_id() {
			return series_id;
		}

		public long getStart_time() {
			return start_time;
		}

	}

}
