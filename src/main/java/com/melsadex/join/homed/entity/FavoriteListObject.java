/*
 * Favorites list response: a total and the favorited items, each with catalog fields, posters, a
 * purchase flag, labels and program slots. The JSON keys list and poster_list are mapped onto
 * favoriteList and posterList by @SerializedName.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏列表
 */
public class FavoriteListObject extends BaseResponse {
	@Expose
	private int total;
	@Expose
	@SerializedName(value = "list")
	private List<FavoriteListItem> favoriteList;

	public List<FavoriteListItem> getFavoriteList() {
		return favoriteList;
	}

	public static class FavoriteListItem implements Serializable {
		@Expose
		private String id;
		@Expose
		private String name;
		@Expose
		private String desc;
		@Expose
		private int type;
		@Expose
		private int score;
		@Expose
		private String source;
		@Expose
		private String times;
		@Expose
		@SerializedName(value = "poster_list")
		private PosterList posterList;
		@Expose
		private int is_purchased;
		@Expose
		private List<LabelListItem> label_list;
		@Expose
		private List<PFinfo> pf_info;
		public int is_effective;
		public String series_id;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDesc() {
			return desc;
		}

		public int getType() {
			return type;
		}

		public int getScore() {
			return score;
		}

		public String getSource() {
			return source;
		}

		public String getTimes() {
			return times;
		}

		public PosterList getPosterList() {
			return posterList;
		}

		public int getIs_purchased() {
			return is_purchased;
		}

		public List<LabelListItem> getLabel_list() {
			return label_list;
		}

		public List<PFinfo> getPf_info() {
			return pf_info;
		}
	}

}
