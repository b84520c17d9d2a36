/*
 * Program reservation list: each entry pairs a channel id and name with an event id, name and
 * start time. The JSON key order_list is mapped onto orderInfoList.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 节目预约列表
 */
public class OrderListObject extends BaseResponse {
	@Expose
	@SerializedName(value = "order_list")
	private List<OrderInfo> orderInfoList;

	public List<OrderInfo> getOrderInfoList() {
		return orderInfoList;
	}

	/**
	 * One reservation; the channel and event ids together identify which program on which channel
	 * was booked.
	 */
	public static class OrderInfo implements Serializable {
		@Expose
		private String chnl_id;
		@Expose
		private String chnl_name;
		@Expose
		private String event_id;
		@Expose
		private String event_name;
		@Expose
		private long start_time;

		public String getChnl_id() {
			return chnl_id;
		}

		public String getChnl_name() {
			return chnl_name;
		}

		public String getEvent_id() {
			return event_id;
		}

		public String getEvent_name() {
			return event_name;
		}

		public long getStart_time() {
			return start_time;
		}
	}

}
