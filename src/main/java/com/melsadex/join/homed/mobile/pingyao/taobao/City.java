/*
 * Holds a city's name and a mutable, initially empty district list, which getDistricts returns
 * itself so that ProvinceXmlHandler can add to it.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import java.util.ArrayList;
import java.util.List;

/** 市：名称与下属区县 */
public class City {
	private String name;
	private List<District> districts = new ArrayList<District>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<District> getDistricts() {
		return districts;
	}
}
