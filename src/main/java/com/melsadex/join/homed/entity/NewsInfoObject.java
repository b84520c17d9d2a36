/*
 * News detail response wrapping one info object: type, title, content, source, release time,
 * comment, praise and degrade counts, the user's vote and an image map. Image helpers join the
 * map's dir entry with each file name under a size key, and count helpers shorten large numbers to
 * 万.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资讯详情
 */
public class NewsInfoObject extends BaseResponse {
	@Expose
	private NewsInfo info;

	public NewsInfo getInfo() {
		return info;
	}

	public static class NewsInfo implements Serializable {
		/**
		 * 内容类型 0: 网页
		 */
		@Expose
		private int type;
		@Expose
		private String title;
		@Expose
		private String content;
		@Expose
		private String source;
		@Expose
		private String release_time;
		@Expose
		private long comment_num;
		@Expose
		private long praise_num;
		@Expose
		private long degrade_num;
		/**
		 * 用户当前是否点赞（1：点赞；-1：点踩）
		 */
		@Expose
		private int my_praise_record;
		/**
		 * 节目海报
		 * key: 尺寸, "dir" 为目录
		 * value: 海报文件名，多个的用 | 分割
		 */
		@Expose
		@SerializedName("news_img_list")
		public HashMap<String, String> news_img_list;

		public int getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getSource() {
			return source;
		}

		public String getRelease_time() {
			return release_time;
		}

		public long getComment_num() {
			return comment_num;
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
		 * Same rule as the other count formatters: only values above 10000 switch to 万 with two
		 * decimals, so 15000 gives "1.50万".
		 */
		private String showNum(long num) {
			String str = "" + num;
			if (num > 10000) {
				str = String.format("%.2f", 1.0d * num / 10000) + "万";
			}
			return str;
		}

		/**
		 * 根据key获取对应的图片, 多张时取第一张; 没有时为 ""
		 */
		public String getNewsImgBySize(String key) {
			List<String> list = getNewsPosterListBySize(key);
			// Uses the list built below, which is empty rather than null when anything is missing,
			// so no null check is needed before size().
			return list.size() > 0 ? list.get(0) : "";
		}

		/**
		 * 根据key获取对应的全部图片
		 */
		public List<String> getNewsPosterListBySize(String key) {
			List<String> poster = new ArrayList<String>();
			// All three must hold: without a dir entry there is no prefix to add, so the size key
			// is ignored and an empty list comes back.
			if (news_img_list != null && news_img_list.containsKey("dir") && news_img_list.containsKey(key)) {
				String dir = news_img_list.get("dir");
				// Splits on a literal |: with dir "/img/" and value "a.jpg|b.jpg" the result is
				// "/img/a.jpg" and "/img/b.jpg"; unlike PosterList, names starting with http still
				// get the prefix.
				for (String img : news_img_list.get(key).split("\\|")) {
					poster.add(dir + img);
				}
			}
			return poster;
		}
	}

}
