/*
 * Ad list response: a VIP flag for the user plus ad items, each naming its media, a click target,
 * timing strings and parallel per-link arrays. sortAdByInsertTime reorders the items in place by
 * insert_time, read as a number of seconds.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 广告列表
 */
public class AdListResp extends BaseResponse {
	@Expose
	public int is_vip;// 1: VIP用户
	@Expose
	public List<AdItem> list;

	/* 按广告插入时间从小到大排序 */
	public void sortAdByInsertTime() {
		if (list == null) {
			return;
		}
		Collections.sort(list, new Comparator<AdItem>() {
			@Override
			public int compare(AdItem a, AdItem b) {
				// insert_time is a string, so Long.parseLong throws NumberFormatException when any
				// item's value is null or not numeric, and that stops the whole sort.
				long x = Long.parseLong(a.insert_time);
				long y = Long.parseLong(b.insert_time);
				// Explicit three-way comparison: insert times 30 and 90 give -1, so the ad at 30
				// seconds sorts first.
				return x < y ? -1 : (x == y ? 0 : 1);
			}
		});
	}

	public static class AdItem implements Serializable {
		@Expose
		public String adid;
		@Expose
		public String ad_url;// 广告图片或视频地址
		@Expose
		public String url;// 点击跳转地址
		@Expose
		public String duration;// 秒
		@Expose
		public String insert_time;// 插入时间(秒)
		@Expose
		public String show_time;// 展示时长(秒)
		@Expose
		public int is_vip;// 1: VIP可跳过
		@Expose
		public String[] urls;// 广告中依次展示的链接
		@Expose
		public int[] url_times;// 每个链接的展示时长(毫秒)
		@Expose
		public int[] link_types;// 每个链接的类型
	}

}
