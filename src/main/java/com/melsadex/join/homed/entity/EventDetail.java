/*
 * Detail of a catch-up program: identity and description, start and end times, demand play URLs
 * with a play token and rates, mark text and an ad flag. Display helpers turn the episode index
 * and the praise and degrade counts into label strings, and my_praise_record can be overwritten
 * locally through its setter.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.melsadex.join.homed.helper.TimeHelper;

import java.util.List;

/**
 * 回看节目详情
 */
public class EventDetail extends BaseResponse {
	@Expose
	private String event_id;
	@Expose
	private String event_name;
	@Expose
	private String event_idx;
	@Expose
	public String chnl_id;
	@Expose
	private String desc;
	@Expose
	private long start_time;
	@Expose
	private long end_time;
	@Expose
	private String series_id;
	@Expose
	private List<String> demand_url;
	@Expose
	private String play_token;
	@Expose
	private List<String> rate_list;
	@Expose
	private String iframe_url;
	/**
	 * Sent as text of the form mark_list:[...]; the player wraps it into JSON.
	 */
	@Expose
	private String mark_info;
	@Expose
	private int ad_needed;// 1: 先播广告

	private PosterList poster_list;

	private long off_time;

	private int my_praise_record;

	private long praise_num;

	private long degrade_num;

	private int is_favourite;

	public String getEvent_name() {
		return event_name;
	}

	public String getEvent_idx() {
		return event_idx;
	}

	public String getDesc() {
		return desc;
	}

	public long getStart_time() {
		return start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public String getSeries_id() {
		return series_id;
	}

	public List<String> getDemand_url() {
		return demand_url;
	}

	public String getPlay_token() {
		return play_token;
	}

	public List<String> getRate_list() {
		return rate_list;
	}

	public String getIframe_url() {
		return iframe_url;
	}

	public String getMark_info() {
		return mark_info;
	}

	public int getAd_needed() {
		return ad_needed;
	}

	/* 8位为第几期, 更长的为时间戳, 显示为日期 */
	public String getPlayShowEvent_idx() {
		// Empty or non-numeric indexes are shown as they are, which also keeps Long.parseLong
		// below to digit-only strings.
		if (TextUtils.isEmpty(event_idx) || !TextUtils.isDigitsOnly(event_idx)) {
			return event_idx;
		}
		// Length decides the label: "12" gives 第12集, "20190101" gives 第20190101期, and nine or more
		// digits are read as a time and formatted by TimeHelper.
		if (event_idx.length() < 8) {
			return "第" + event_idx + "集";
		} else if (event_idx.length() == 8) {
			return "第" + event_idx + "期";
		}
		return TimeHelper.getDateString_a(Long.parseLong(event_idx));
	}


	public PosterList getPoster_list() {
		return poster_list;
	}

	public long getOff_time() {
		return off_time;
	}

	public int getMy_praise_record() {
		return my_praise_record;
	}

	public void setMy_praise_record(int my_praise_record) {
		this.my_praise_record = my_praise_record;
	}

	public String getShowPraise_num() {
		return showNum(praise_num);
	}

	public String getShowDegrade_num() {
		return showNum(degrade_num);
	}

	/**
	 * Shared by both count getters: 10000 stays "10000" since the test is strictly greater, while
	 * 123456 becomes "12.35万"; String.format uses the default locale for the decimal mark.
	 */
	private String showNum(long num) {
		String str = "" + num;
		if (num > 10000) {
			str = String.format("%.2f", 1.0d * num / 10000) + "万";
		}
		return str;
	}

	public int getIs_favourite() {
		return is_favourite;
	}
}
