/*
 * Holds one series' episode list as read by Gson: the series name, episode count, play count and
 * poster, and for each episode its id, name, description, index, duration, poster and last viewed
 * time. getPostUrl and getShowTimes turn the series data into display values, and each episode's
 * index becomes text through getShowEvent_idx, which getPlayShowEvent_idx falls back to.
 * last_viewed_time has a setter, so it can change after parsing.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.melsadex.join.homed.helper.TimeHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 剧集信息: 剧集下的分集列表
 */
public class SeriesInfoListObject extends BaseResponse {
	@Expose
	private String series_id;
	@Expose
	private String series_name;
	@Expose
	private int series_num;// 集数
	@Expose
	private long times;// 播放次数
	@Expose
	private PosterList poster_list;
	@Expose
	private List<SeriesInfoListItem> video_list;
	@Expose
	private String last_viewed_idx;

	public String getLast_viewed_idx() {
		return last_viewed_idx;
	}

	public int getSeries_num() {
		return series_num;
	}

	public long getTimes() {
		return times;
	}

	public List<SeriesInfoListItem> getVideo_list() {
		return video_list;
	}

	/**
	 * Poster of the episode with this id; the series poster when the episode has none.
	 */
	public String getPostUrl(String videoId) {
		if (video_list != null) {
			for (SeriesInfoListItem item : video_list) {
				// The first episode whose id matches and whose poster has a non-empty url wins; a
				// null videoId matches none, so the loop falls through.
				if (item.video_id != null && item.video_id.equals(videoId) && item.video_poster_list != null
						&& !TextUtils.isEmpty(item.video_poster_list.getPostUrl())) {
					return item.video_poster_list.getPostUrl();
				}
			}
		}
		// With no match, or a matching episode without a poster url, the series poster is used,
		// and null when there is none.
		return poster_list == null ? null : poster_list.getPostUrl();
	}

	/**
	 * Counts above 10000 are shown in units of 万 with two decimals.
	 */
	public String getShowTimes() {
		String str = "" + times;
		// For example 123456 gives 12.3456, printed as "12.35万"; exactly 10000 is not above the
		// limit and stays "10000".
		if (times > 10000) {
			str = String.format("%.2f", 1.0d * times / 10000) + "万";
		}
		return str;
	}

	public static class SeriesInfoListItem implements Serializable {
		@Expose
		private String video_id;
		@Expose
		private String video_name;
		@Expose
		private String video_desc;
		@Expose
		private String series_idx;
		@Expose
		private int duration;
		@Expose
		private PosterList video_poster_list;
		/**
		 * 0: 未看过
		 */
		@Expose
		private int last_viewed_time;

		public String getVideo_id() {
			return video_id;
		}

		public String getVideo_name() {
			return video_name;
		}

		public String getVideo_desc() {
			return video_desc;
		}

		public String getSeries_idx() {
			return series_idx;
		}

		public int getDuration() {
			return duration;
		}

		public PosterList getVideo_poster_list() {
			return video_poster_list;
		}

		public int getLast_viewed_time() {
			return last_viewed_time;
		}

		public void setLast_viewed_time(int last_viewed_time) {
			this.last_viewed_time = last_viewed_time;
		}

		/* 纯数字且超过8位的序号为时间戳, 显示为日期 */
		public String getShowEvent_idx() {
			if (TextUtils.isEmpty(series_idx)) {
				return "";
			}
			// Only all-digit strings longer than 8 are parsed; one beyond Long's range makes
			// parseLong throw NumberFormatException.
			if (TextUtils.isDigitsOnly(series_idx) && series_idx.length() > 8) {
				return TimeHelper.getDateString_a(Long.parseLong(series_idx));
			}
			return series_idx;
		}

		/* 播放列表中的序号: 不足8位为第几集, 8位为第几期 */
		public String getPlayShowEvent_idx() {
			if (TextUtils.isEmpty(series_idx) || !TextUtils.isDigitsOnly(series_idx)) {
				return getShowEvent_idx();
			}
			// Example: "12" gives "第12集" and "12345678" gives "第12345678期"; non-digit text such as
			// "SP" was already returned unchanged above.
			if (series_idx.length() < 8) {
				return "第" + series_idx + "集";
			} else if (series_idx.length() == 8) {
				return "第" + series_idx + "期";
			}
			// Longer digit strings go to getShowEvent_idx, which parses them for TimeHelper.
			return getShowEvent_idx();
		}
	}

}
