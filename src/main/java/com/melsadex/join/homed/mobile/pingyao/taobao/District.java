/*
 * Holds one district's name, as set by ProvinceXmlHandler.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

/** 区县 */
public class District {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
