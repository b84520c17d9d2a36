/*
 * Program mark points as named spans; the times stay strings, so code using them parses the
 * numbers itself, including the "-1" end value.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 节目打点信息, 由 mark_list:[...] 拼成 JSON 后解析
 */
public class MarkInfo implements Serializable {
	/**
	 * Null when the parsed JSON has no mark_list array.
	 */
	@Expose
	private List<MarkItem> mark_list;

	public List<MarkItem> getMark_list() {
		return mark_list;
	}

	public static class MarkItem implements Serializable {
		@Expose
		private String name;
		@Expose
		private String start_time;// 秒
		@Expose
		private String end_time;// 秒, -1 表示没有

		public String getEnd_time() {
			return end_time;
		}

		public String getName() {
			return name;
		}

		public String getStart_time() {
			return start_time;
		}
	}

}
