/*
 * Holds one video-on-demand item's details as read by Gson: names, duration, play urls and token,
 * rates, favourite and purchase flags, poster, praise and degrade counts, trial time and more.
 * Display text for the counts is built by showNum.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 点播节目详情
 */
public class VideoDetail extends BaseResponse {
	@Expose
	private String video_id;
	@Expose
	private String video_name;
	@Expose
	private String desc;
	@Expose
	private int duration;// 时长(秒)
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
	@Expose
	@SerializedName("is_favorite")
	private int is_favourite;
	@Expose
	private int is_purchased;

	private PosterList poster_list;

	private long off_time;

	private int my_praise_record;

	private long praise_num;

	private long degrade_num;

	private int free_trial_time;

	private String video_idx;

	private String mark_info;

	private int ad_needed;

	public String getVideo_name() {
		return video_name;
	}

	public String getDesc() {
		return desc;
	}

	public int getDuration() {
		return duration;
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

	public int getIs_favourite() {
		return is_favourite;
	}

	public int getIs_purchased() {
		return is_purchased;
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

	/**
	 * The only setter, so my_praise_record is the one value that can change after parsing.
	 */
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
	 * Counts above 10000 become 万 with two decimals, e.g. 25000 gives 2.5, printed as "2.50万";
	 * 10000 itself stays "10000".
	 */
	private String showNum(long num) {
		String str = "" + num;
		if (num > 10000) {
			str = String.format("%.2f", 1.0d * num / 10000) + "万";
		}
		return str;
	}

	public int getFree_trial_time() {
		return free_trial_time;
	}

	public String getVideo_idx() {
		return video_idx;
	}

	public String getMark_info() {
		return mark_info;
	}

	public int getAd_needed() {
		return ad_needed;
	}
}
