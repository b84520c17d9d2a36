/*
 * Parses a content list reply: the JSON key list fills SubjectItem objects whose public fields are
 * read directly. Two methods build the episode label for an item. getShowCurrent_idx uses
 * current_idx and falls back to series_idx, while getShowEvent_idx uses series_idx alone. Both add
 * a 集 suffix to short digit indexes and pass longer ones to TimeFormatter.formatIndex.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.util2.TimeFormatter;

import java.io.Serializable;
import java.util.List;

public class SubjectListObject extends BaseResponse {
	@SerializedName(value = "list")
	public List<SubjectItem> list;

	public class SubjectItem implements Serializable {
		public String id;
		public String name;
		public int type;
		public String desc;
		public String tab;
		@Expose
		@SerializedName(value = "abstract")
		public String abstractDesc;
		@Expose
		public List<String> url;
		public PosterList poster_list;
		@SerializedName(value = "providerid")
		public String provider_id;
		public String current_idx;
		public String series_id;
		public String actors;
		public String provider;
		public int series_total;
		public String series_idx;
		public String source; // 来源
		public double price;
		public int score;
		public long degrade_num;
		public long praise_num;
		public long comment_num;
		public long score_num;
		public String sub_type;
		public int programgroup_id;
		public String matching_word;
		public String tag;
		public long times;
		public long content_type;
		public int definition; // 清晰度
		public int is_purchased;
		public String package_name;
		public int package_id;
		public long duration; // 时长
		public String release_time; // 启播时间

		public String getShowCurrent_idx() {
			// This writes series_idx into current_idx itself, so after the first call later reads
			// of current_idx see the fallback value.
			if (TextUtils.isEmpty(current_idx) || current_idx.equals("0")) {
				current_idx = series_idx;
			}
			if (TextUtils.isEmpty(current_idx)||!TextUtils.isDigitsOnly(current_idx)) {
				return current_idx;
			}
			// For example, "12" becomes "12集", "12345678" becomes "12345678期", a 9-digit index
			// goes to formatIndex, and non-digit text such as "SP" is returned unchanged.
			if (current_idx.length() < 8) {
				return current_idx + "集";
			} else if (current_idx.length() == 8) {
				return current_idx + "期";
			} else {
				return TimeFormatter.formatIndex(Long.parseLong(current_idx));
			}
		}

		/**
		 * Unlike getShowCurrent_idx, an 8-digit index gets no suffix. Null or empty skips
		 * formatting.
		 */
		public String getShowEvent_idx() {
			if (TextUtils.isEmpty(series_idx) || !TextUtils.isDigitsOnly(series_idx)) {
				return series_idx;
			}
			if (series_idx.length() < 8) {
				return series_idx + "集";
			} else if (series_idx.length() == 8) {
				return series_idx;
			} else {
				return TimeFormatter.formatIndex(Long.parseLong(series_idx));
			}
		}

	}
}
