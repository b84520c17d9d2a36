/*
 * Holds the upgrade reply as read by Gson: lines of update text, the minimum version code under
 * min_version, and per-store entries with a version code, major and minor numbers and a download
 * url. Nothing here compares these with the installed version.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 升级信息 (android_version): 最低版本和各应用市场的最新版本
 */
public class UpdateInfo implements Serializable {
	@Expose
	private List<String> update_content;// 每条一行
	@Expose
	private minVersion min_version;
	@Expose
	private List<storeVersion> app_store;

	public List<String> getUpdate_content() {
		return update_content;
	}

	public minVersion getMin_version() {
		return min_version;
	}

	public List<storeVersion> getApp_store() {
		return app_store;
	}

	/**
	 * The nested type names start lower-case; Gson matches on field names, so this does not affect
	 * parsing.
	 */
	public static class minVersion implements Serializable {
		@Expose
		private long version_code;

		public long getVersion_code() {
			return version_code;
		}
	}

	public static class storeVersion implements Serializable {
		@Expose
		private String store_name;
		@Expose
		private long version_code;
		@Expose
		private int major_version;
		@Expose
		private int minor_version;
		@Expose
		private String url;// apk 下载地址

		public String getStore_name() {
			return store_name;
		}

		public long getVersion_code() {
			return version_code;
		}

		public int getMajor_version() {
			return major_version;
		}

		public int getMinor_version() {
			return minor_version;
		}

		public String getUrl() {
			return url;
		}
	}

}
