/*
 * Comment list response: a total count and the comment items, each with author names, avatar, time
 * and the id chain of the comments it replies to. CommentChild nodes wrap these items to form a
 * reply tree.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CommentListObject extends BaseResponse {
	@Expose
	private int total;
	@Expose
	private List<CommentListItem> comment_list;

	public int getTotal() {
		return total;
	}

	public List<CommentListItem> getComment_list() {
		return comment_list;
	}

	/**
	 * One comment; quote_comment links it back to earlier comments, so a value "a|b" names two
	 * levels of replied-to comment ids.
	 */
	public static class CommentListItem implements Serializable {
		@Expose
		private String comment_id;
		@Expose
		private String comment;
		@Expose
		private String user_name;
		@Expose
		private String nick_name;
		@Expose
		private IconUrl icon_url;
		@Expose
		private long time;
		/**
		 * 被回复评论的 id, 多级回复用 | 分割
		 */
		@Expose
		private String quote_comment;

		public String getComment_id() {
			return comment_id;
		}

		public String getComment() {
			return comment;
		}

		public String getUser_name() {
			return user_name;
		}

		public String getNick_name() {
			return nick_name;
		}

		public IconUrl getIcon_url() {
			return icon_url;
		}

		/* 头像地址, 没有时为 "" */
		public String geticon() {
			return icon_url == null ? "" : icon_url.getIcon_140();
		}

		public long getTime() {
			return time;
		}

		public String getQuote_comment() {
			return quote_comment;
		}
	}

}
