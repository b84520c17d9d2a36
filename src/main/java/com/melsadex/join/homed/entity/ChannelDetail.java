/*
 * Describes one channel for playback: its name, number and posters, live and time-shift URL lists
 * with a play token and rates, the program entries running on it, and favorite, hidden and
 * purchased flags. Every field is filled from JSON and read back through getters.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 频道详情
 */
public class ChannelDetail extends BaseResponse {
	@Expose
	private String chnl_id;
	@Expose
	private String chnl_name;
	@Expose
	private int chnl_num;
	@Expose
	private String desc;
	@Expose
	private PosterList poster_list;
	/**
	 * List of live stream URLs, so a channel can offer several; it stays null when the JSON omits
	 * the key.
	 */
	@Expose
	private List<String> livetv_url;
	@Expose
	private List<String> tstv_url;
	@Expose
	private int is_tstv;// 1: 支持时移
	@Expose
	private String play_token;
	@Expose
	private List<String> rate_list;
	@Expose
	private String iframe_url;
	/**
	 * Program slots for the channel, each a PFinfo, which its own type describes as the current or
	 * next program.
	 */
	@Expose
	private List<PFinfo> pf_info;
	@Expose
	private int is_favorite;
	@Expose
	private int is_hide;
	@Expose
	private int is_purchased;

	public String getChnl_name() {
		return chnl_name;
	}

	public int getChnl_num() {
		return chnl_num;
	}

	public String getDesc() {
		return desc;
	}

	public PosterList getPoster_list() {
		return poster_list;
	}

	public List<String> getLivetv_url() {
		return livetv_url;
	}

	public List<String> getTstv_url() {
		return tstv_url;
	}

	public int getIs_tstv() {
		return is_tstv;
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

	public List<PFinfo> getPf_info() {
		return pf_info;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public int getIs_hide() {
		return is_hide;
	}

	public int getIs_purchased() {
		return is_purchased;
	}

}
