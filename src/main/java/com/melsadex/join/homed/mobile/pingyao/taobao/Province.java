/*
 * Holds a province's name and a mutable city list, which getCities returns itself so that callers
 * add cities to it directly.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import java.util.ArrayList;
import java.util.List;

/** 省：名称与下属城市 */
public class Province {
	private String name;
	private List<City> cities = new ArrayList<City>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<City> getCities() {
		return cities;
	}
}
