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

}
