/*
 * Parses a product sale list reply. Gson fills target_list from the JSON key list. Each
 * PriceTargetItem names a target with its type, order type, sub type and description, lists its
 * Price options and carries usable and available durations. Its setters let code fill or adjust an
 * item outside parsing.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PriceInfoObject extends BaseResponse {

	@Expose
	private int total;// 列表总数
	/**
	 * The field name differs from the key, so this annotation is what binds them; if the key
	 * changes, parsing silently leaves the list null.
	 */
	@Expose
	@SerializedName(value = "list")
	private List<PriceTargetItem> target_list;

	/* 获取商品对外销售列表 */
	public List<PriceTargetItem> getTarget_list() {
		return target_list;
	}

	public static class PriceTargetItem implements Serializable {
		@Expose
		private int target_type;
		@Expose
		private int order_type;
		@Expose
		private String desc;
		@Expose
		private String target_id;
		@Expose
		private String target_name;
		@Expose
		private int sub_type;
		/**
		 * price is declared as ArrayList, not List, so setPrice and getPrice use that type too.
		 */
		@Expose
		@SerializedName("price")
		private ArrayList<Price> price;
		@Expose
		private UsableDuration usable_duration;
		/**
		 * available_duration reuses ValidDuration, the same type as Price.valid_duration, and has
		 * a setter but no getter here.
		 */
		@Expose
		private ValidDuration available_duration;

		public void setAvailable_duration(ValidDuration available_duration) {
			this.available_duration = available_duration;
		}

		public void setOrder_type(int order_type) {
			this.order_type = order_type;
		}

		public void setPrice(ArrayList<Price> price) {
			this.price = price;
		}

		public void setTarget_id(String target_id) {
			this.target_id = target_id;
		}

		public void setTarget_name(String target_name) {
			this.target_name = target_name;
		}

		public void setTarget_type(int target_type) {
			this.target_type = target_type;
		}

		public void setUsable_duration(UsableDuration usable_duration) {
			this.usable_duration = usable_duration;
		}

		public int getOrder_type() {
			return order_type;
		}

		public ArrayList<Price> getPrice() {
			return price;
		}

		public String getTarget_id() {
			return target_id;
		}

		public String getTarget_name() {
			return target_name;
		}

		public int getTarget_type() {
			return target_type;
		}

		public UsableDuration getUsable_duration() {
			return usable_duration;
		}
	}
}
