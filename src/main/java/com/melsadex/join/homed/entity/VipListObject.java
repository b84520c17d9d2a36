/*
 * Parses a VIP rank list reply. rank_list holds VipInfo entries, each with id, name, privilege
 * flags, description and a VipCondition whose package list holds VipPackageInfo entries. Callers
 * reach them through getRank_list, getCondition and get_package.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VipListObject extends BaseResponse {

	@Expose
	@SerializedName(value = "rank_list")
	private List<VipInfo> rank_list;

	@Expose
	private int total;

	/* 获取VIP档位列表 */
	public List<VipInfo> getRank_list() {
		return rank_list;
	}

	public class VipCondition implements Serializable {
		/**
		 * package is a Java keyword, so the field is named _package and the annotation maps the
		 * key onto it.
		 */
		@Expose
		@SerializedName("package")
		private List<VipPackageInfo> _package;

		public List<VipPackageInfo> get_package() {
			return _package;
		}

	}

	public class VipInfo implements Serializable {
		@Expose
		private int rank_id;
		@Expose
		private String rank_name;
		@Expose
		private privilege privilege;
		@Expose
		private String desc;
		@Expose
		private VipCondition condition;

		public String getDesc() {
			return desc;
		}

		public VipCondition getCondition() {
			return condition;
		}

	}
	
	public class privilege implements Serializable {
		@Expose
		private String isfreead;
		@Expose
		private String isvipad;
		

	}
}
