/*
 * Music track detail: track, singer and album names, duration in seconds, lyric URL, favorite
 * flag, the times count, posters and attribute entries carrying play URLs. getShowTimes turns the
 * times count into a display string.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 音乐详情
 */
public class MusicDetail extends BaseResponse {
	@Expose
	private String music_id;
	@Expose
	private String music_name;
	@Expose
	private String singer_name;
	@Expose
	private String album_name;
	@Expose
	private long duration;// 秒
	@Expose
	private String lyric_url;
	@Expose
	private int is_favorite;
	@Expose
	private long times;
	@Expose
	private PosterList poster_list;
	/**
	 * Attribute entries, each carrying one play URL, so a track can list several.
	 */
	@Expose
	private List<attributeinfo> attribute_info;

	public String getMusic_name() {
		return music_name;
	}

	public String getSinger_name() {
		return singer_name;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public long getDuration() {
		return duration;
	}

	public String getLyric_url() {
		return lyric_url;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public long getTimes() {
		return times;
	}

	public PosterList getPoster_list() {
		return poster_list;
	}

	public List<attributeinfo> getAttribute_info() {
		return attribute_info;
	}

	/**
	 * Counts above 10000 are shown in units of 万 with two decimals.
	 */
	public String getShowTimes() {
		String str = "" + times;
		// Strictly greater: 10000 prints as "10000" and 25000 as "2.50万"; the decimal mark follows
		// the default locale.
		if (times > 10000) {
			str = String.format("%.2f", 1.0d * times / 10000) + "万";
		}
		return str;
	}

	public static class attributeinfo implements Serializable {
		@Expose
		private String url;// 播放地址

		public String getUrl() {
			return url;
		}
	}

}
