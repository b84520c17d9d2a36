/*
 * Program list response: a total, the program items and the ids whose lookup failed. Each item
 * holds catalog fields, posters, series position, counts and flags, plus display helpers that
 * label the current index as episode, issue or date and shorten the times count to 万; a few
 * setters let code adjust items after parsing.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.helper.TimeHelper;

import java.io.Serializable;
import java.util.List;

public class ProgramListObject extends BaseResponse {
	@Expose
	private int total;
	@Expose
	@SerializedName(value = "list")
	private List<ProgramListItem> list;
	/**
	 * 查询失败的 id 列表
	 */
	@Expose
	@SerializedName(value = "error_id_list")
	public List<String> errorIdList;

	public List<ProgramListItem> getList() {
		return list;
	}

	public static class ProgramListItem implements Serializable {
		@Expose
		private String id;
		@Expose
		private String name;
		@Expose
		private String desc;
		@Expose
		private int type;
		/**
		 * abstract is a Java keyword, so the JSON key is mapped onto a differently named field.
		 */
		@Expose
		@SerializedName(value = "abstract")
		private String abstract_Introduction;
		@Expose
		private PosterList poster_list;
		@Expose
		private String source;
		@Expose
		private String release_time;
		@Expose
		private String tag;
		@Expose
		private String series_id;
		@Expose
		private int series_total;
		@Expose
		private String current_idx;
		@Expose
		private int score;
		@Expose
		private long times;
		@Expose
		private long comment_num;
		@Expose
		private int is_favorite;
		@Expose
		private int is_hide;
		@Expose
		private int is_purchased;
		@Expose
		private List<PFinfo> pf_info;
		public String creater_id;
		public long online_num;
		public int status;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDesc() {
			return desc;
		}

		public int getType() {
			return type;
		}

		public String getAbstract_Introduction() {
			return abstract_Introduction;
		}

		public PosterList getPoster_list() {
			return poster_list;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getRelease_time() {
			return release_time;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getSeries_id() {
			return series_id;
		}

		public int getSeries_total() {
			return series_total;
		}

		public String getCurrent_idx() {
			return current_idx;
		}

		public int getScore() {
			return score;
		}

		public long getComment_num() {
			return comment_num;
		}

		public int getIs_favorite() {
			return is_favorite;
		}

		public int getIs_hide() {
			return is_hide;
		}

		public void setIs_hide(int is_hide) {
			this.is_hide = is_hide;
		}

		public int getIs_purchased() {
			return is_purchased;
		}

		public List<PFinfo> getPf_info() {
			return pf_info;
		}

		/**
		 * Under 8 digits an episode count ("12集"), exactly 8 an issue ("20190101期"), longer a
		 * time stamp shown as a date.
		 */
		public String getShowCurrent_idx() {
			// Empty or non-numeric indexes come back unchanged, which keeps Long.parseLong below
			// to digit-only strings.
			if (TextUtils.isEmpty(current_idx) || !TextUtils.isDigitsOnly(current_idx)) {
				return current_idx;
			}
			// Unlike EventDetail there is no 第 prefix: "12" gives 12集 and "20190101" gives
			// 20190101期.
			if (current_idx.length() < 8) {
				return current_idx + "集";
			} else if (current_idx.length() == 8) {
				return current_idx + "期";
			} else {
				// Nine or more digits are treated as a time value and handed to TimeHelper; a
				// digit string past the long range still makes parseLong throw.
				return TimeHelper.getDateString_a(Long.parseLong(current_idx));
			}
		}

		public void setTimes(long times) {
			this.times = times;
		}

		/**
		 * Counts above 10000 are shown in units of 万 with two decimals.
		 */
		public String getShowTimes() {
			// Strictly greater: 10000 stays "10000", while 10001 becomes "1.00万" because two
			// decimals round 1.0001 down.
			String str = "" + times;
			if (times > 10000) {
				str = String.format("%.2f", 1.0d * times / 10000) + "万";
			}
			return str;
		}
	}

}
