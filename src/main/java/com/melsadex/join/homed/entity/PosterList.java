/*
 * Poster map resolver: each lookup goes through getUrl, which picks a value from list or
 * realtime_list, keeps the first of several |-separated names and prefixes dir unless the name
 * already starts with http. getUrlListBySize applies the same prefix rule to every name instead of
 * the first.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Map;

/**
 * 节目海报: dir 为海报目录, list 为 尺寸 -> 文件名(多个用 | 分割), realtime_list 为频道实时截图
 */
public class PosterList implements Serializable {
	@Expose
	private String dir;
	@Expose
	private Map<String, String> list;
	@Expose
	private Map<String, String> realtime_list;
	@Expose
	private String icon_font;

	public String getIcon_font() {
		return icon_font;
	}

	/* 第一张海报 */
	public String getPostUrl() {
		return getUrl(list, null);
	}

	public String getPostUrl(String size) {
		return getPostUrlBySize(size);
	}

	/* 指定尺寸的海报, 没有时为 null */
	public String getPostUrlBySize(String size) {
		return getUrl(list, size);
	}

	/* 歌手头像 (138x138) */
	public String getSingerIcon() {
		return getPostUrlBySize("138x138");
	}

	/* 频道实时截图 */
	public String getRealtimePostUrl() {
		return getUrl(realtime_list, null);
	}

	public String getRealtimePostUrlBySize(String size) {
		return getUrl(realtime_list, size);
	}

	public String getDir() {
		return dir;
	}

	/* 指定尺寸的全部海报 ("a.jpg|b.jpg" 的各张), 没有时为 null */
	public String[] getUrlListBySize(String size) {
		// A null map, a missing size or an empty value all end in null rather than an empty array.
		String value = list == null ? null : list.get(size);
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		String[] urls = value.split("\\|");
		for (int i = 0; i < urls.length; i++) {
			if (dir != null && !urls[i].startsWith("http")) {
				urls[i] = dir + urls[i];
			}
		}
		return urls;
	}

	private String getUrl(Map<String, String> posters, String size) {
		if (posters == null || posters.isEmpty()) {
			return null;
		}
		// With no size, the first value from the map iterator is taken, so which size that is
		// depends on the Map implementation's iteration order.
		String value = size == null ? posters.values().iterator().next() : posters.get(size);
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		if (value.contains("|")) {
			value = value.split("\\|")[0];
		}
		// With dir "/p/" and value "a.jpg|b.jpg" the result is "/p/a.jpg"; a value already
		// starting with http, or a null dir, comes back unchanged.
		return dir == null || value.startsWith("http") ? value : dir + value;
	}

}
