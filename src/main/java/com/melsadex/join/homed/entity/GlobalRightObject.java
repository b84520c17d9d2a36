/*
 * Allowed-use schedule parsed from JSON: a list of day entries, each holding periods whose start
 * and end are minutes into the day, so 08:30 to 17:00 arrives as 510 and 1020.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 全局权限: 允许使用的时段
 */
public class GlobalRightObject extends BaseResponse {
	@Expose
	@SerializedName(value = "worktime_list")
	private List<WorktimeItem> worktimeList;

	public List<WorktimeItem> getWorktimeList() {
		return worktimeList;
	}

	public static class WorktimeItem implements Serializable {
		/**
		 * 星期几, 0 为每天
		 */
		@Expose
		private int day;
		@Expose
		@SerializedName(value = "workperiod_list")
		private List<WorkperiodItem> workperiodList;

		public int getDay() {
			return day;
		}

		public List<WorkperiodItem> getWorkperiodList() {
			return workperiodList;
		}
	}

	public static class WorkperiodItem implements Serializable {
		/**
		 * 当天的分钟数
		 */
		@Expose
		private int start_time;
		/**
		 * Same unit as start_time; nothing here checks that end_time is later than start_time.
		 */
		@Expose
		private int end_time;

		public int getStart_time() {
			return start_time;
		}

		public int getEnd_time() {
			return end_time;
		}
	}

}
