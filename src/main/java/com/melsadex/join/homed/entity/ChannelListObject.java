/*
 * Channel list response holding a total and a list of compact channel items, each with id, name,
 * number and live URLs, a subset of what ChannelDetail carries.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ChannelListObject extends BaseResponse {
	@Expose
	private int total;
	@Expose
	private List<ChannelListItem> chnl_list;

	public List<ChannelListItem> getChnl_list() {
		return chnl_list;
	}

	/**
	 * One channel in the list; nested static and Serializable so it can be passed around on its
	 * own.
	 */
	public static class ChannelListItem implements Serializable {
		@Expose
		private String chnl_id;
		@Expose
		private String chnl_name;
		@Expose
		private int chnl_num;
		@Expose
		private List<String> livetv_url;

		public String getChnl_id() {
			return chnl_id;
		}

		public String getChnl_name() {
			return chnl_name;
		}

		public int getChnl_num() {
			return chnl_num;
		}

		public List<String> getLivetv_url() {
			return livetv_url;
		}
	}

}
