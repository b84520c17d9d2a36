/*
 * Purchase record list: each entry has an order id, product name, amount in fen, payment mode
 * code, order time and expiry time. The JSON key order_list is mapped onto orderInfoList, the same
 * key OrderListObject uses for reservations.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 消费记录
 */
public class OrderRecordListObject extends BaseResponse {
	@Expose
	@SerializedName(value = "order_list")
	private List<OrderRecordInfo> orderInfoList;

	public List<OrderRecordInfo> getOrderInfoList() {
		return orderInfoList;
	}

	public static class OrderRecordInfo implements Serializable {
		@Expose
		private String order_id;
		@Expose
		private String product_name;
		/**
		 * A sum of 1990 is 19.90 yuan; divide by 100 for display.
		 */
		@Expose
		private long sum;// 金额(分)
		@Expose
		private int payment_mode;
		@Expose
		private long order_time;
		@Expose
		private long expired_time;

		public String getOrder_id() {
			return order_id;
		}

		public String getProduct_name() {
			return product_name;
		}

		public long getSum() {
			return sum;
		}

		public int getPayment_mode() {
			return payment_mode;
		}

		public long getOrder_time() {
			return order_time;
		}

		public long getExpired_time() {
			return expired_time;
		}
	}

}
