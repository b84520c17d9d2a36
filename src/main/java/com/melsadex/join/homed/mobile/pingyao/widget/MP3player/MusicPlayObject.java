/*
 * Holds a playlist as an ordered list of MusicPlayItem, each copying the id, name, series_id and
 * type out of one of several entity kinds. Every per-entity constructor delegates to the
 * four-field constructor. Items built from history or favorite entries get a null series_id. Both
 * classes are Serializable, so a playlist can be put in an Intent extra or Bundle as long as every
 * field stays serializable.
 */
package com.melsadex.join.homed.mobile.pingyao.widget.MP3player;

import com.melsadex.join.homed.entity.FavoriteListObject.FavoriteListItem;
import com.melsadex.join.homed.entity.HistoryListObject.HistoryListItem;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.entity.RecommendData.RecommendInfo;
import com.melsadex.join.homed.entity.SearchListObject.SearchProgItem;
import com.melsadex.join.homed.entity.TopListObject.TopListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A music playlist: the songs (type 5 programmes) of a page, in order, for MusicPlayerManager.
 */
public class MusicPlayObject implements Serializable {

	private List<MusicPlayItem> list = new ArrayList<MusicPlayItem>();

	/**
	 * Returns the stored list itself, so changes made by the caller change the playlist.
	 */
	public List<MusicPlayItem> getList() {
		return list;
	}

	public void setList(List<MusicPlayItem> list) {
		this.list = list;
	}

	/**
	 * Being a static nested class, MusicPlayItem serializes without needing an outer
	 * MusicPlayObject instance.
	 */
	public static class MusicPlayItem implements Serializable {
		private String id;
		private String name;
		private String series_id;
		private int type;

		public MusicPlayItem(ProgramListItem item) {
			this(item.getId(), item.getName(), item.getSeries_id(), item.getType());
		}

		public MusicPlayItem(SearchProgItem item) {
			this(item.getId(), item.getName(), item.getSeries_id(), item.getType());
		}

		public MusicPlayItem(TopListItem item) {
			this(item.getId(), item.getName(), item.getSeries_id(), item.getType());
		}

		public MusicPlayItem(RecommendInfo item) {
			this(item.getId(), item.getName(), item.getSeries_id(), item.getType());
		}

		public MusicPlayItem(HistoryListItem item) {
			// History entries carry no series id here, so series_id is left null.
			this(item.getId(), item.getName(), null, item.getType());
		}

		public MusicPlayItem(FavoriteListItem item) {
			this(item.getId(), item.getName(), null, item.getType());
		}

		public MusicPlayItem(String id, String name, String series_id, int type) {
			this.id = id;
			this.name = name;
			this.series_id = series_id;
			this.type = type;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getSeries_id() {
			return series_id;
		}

		public int getType() {
			return type;
		}
	}
}
