/*
 * Parses a playback history reply: Gson maps total and list into Total and HistoryList, and
 * getHistoryList hands the items to callers. Each HistoryListItem extends TagResponse, so besides
 * its own id, name, urls, poster and timing fields it inherits tag_time and the tag filter that
 * reads it. Only getShowEvent_idx does more than return a field: it turns the raw series index
 * into display text.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.util2.TimeFormatter;

import java.io.Serializable;
import java.util.List;

public class HistoryListObject extends BaseResponse {
	@Expose
	@SerializedName("total")
	private int Total;// 总条目数
	@Expose
	@SerializedName("list")
	private List<HistoryListItem> HistoryList;

	/* 历史记录(新) */
	public List<HistoryListItem> getHistoryList() {
		return HistoryList;
	}

	public static class HistoryListItem extends TagResponse implements Serializable {
		@Expose
		@SerializedName("id")
		private String id;
		@Expose
		@SerializedName("name")
		private String name;
		@Expose
		@SerializedName("url")
		private List<String> url;
		@Expose
		@SerializedName("type")
		private int type;
		@Expose
		@SerializedName("offtime")
		private int offtime;
		@Expose
		@SerializedName("series_idx")
		private String idx;
		@Expose
		@SerializedName("duration")
		private int duration;
		@Expose
		@SerializedName("poster_list")
		private PosterList posterList;

		@Expose
		@SerializedName(value = "abstract")
		private String abstract_Introduction;

		@Expose
		@SerializedName(value = "last_used_time")
		private long last_used_time;
		public int is_effective;
		public String series_id;
		@Expose
		private String album_name;
		@Expose
		private int is_purchased;
		@Expose
		private String providerid;
		@Expose
		private String singer_name;
		@Expose
		private String tag;

		public String getAlbum_name() {
			return album_name;
		}

		public String getSinger_name() {
			return singer_name;
		}

		public String getId() {
			return id;
		}

		public String getIdx() {
			return idx;
		}

		/* 纯数字且超过8位的序号需格式化显示 */
		public String getShowEvent_idx() {
			// A null or empty idx gives "", so the caller never gets null here.
			if (TextUtils.isEmpty(idx)) {
				return "";
			}
			// Only digit strings longer than 8 chars go to TimeFormatter.formatIndex; "12" and
			// "12345678" are returned as they are, and so is any idx with a non-digit. A digit
			// string too long for a long makes parseLong throw NumberFormatException.
			if (TextUtils.isDigitsOnly(idx) && getIdx().length() > 8) {
				return TimeFormatter.formatIndex(Long.parseLong(idx));
			}
			return idx;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}

		public int getDuration() {
			return this.duration;
		}

		public int getOfftime() {
			return this.offtime;
		}

		public PosterList getPosterList() {
			return this.posterList;
		}

	}

}
