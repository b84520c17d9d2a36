/*
 * Builds the province tree as elements open. province, city and district are matched by qName, and
 * each new city or district is attached to the most recently opened parent of the level above.
 * Read getProvinces() after parsing; elements with other names are ignored.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/** 解析 province_data.xml：province / city / district 三级元素，名称在 name 属性 */
public class ProvinceXmlHandler extends DefaultHandler {
	private final List<Province> provinces = new ArrayList<Province>();
	private Province province;
	private City city;

	public List<Province> getProvinces() {
		return provinces;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = attributes.getValue("name");
		if ("province".equals(qName)) {
			province = new Province();
			province.setName(name);
			provinces.add(province);
		} else if ("city".equals(qName) && province != null) {
			city = new City();
			city.setName(name);
			province.getCities().add(city);
		} else if ("district".equals(qName) && city != null) {
			District district = new District();
			district.setName(name);
			city.getDistricts().add(district);
		}
	}
}
