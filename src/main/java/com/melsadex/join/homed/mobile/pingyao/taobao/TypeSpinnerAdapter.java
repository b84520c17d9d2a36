/*
 * Shows the given labels with the platform's simple spinner item layout, and uses the platform
 * drop-down layout for the open list.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.content.Context;
import android.widget.ArrayAdapter;

/** 搜索类型下拉框（商品 / 店铺） */
public class TypeSpinnerAdapter extends ArrayAdapter<String> {

	public TypeSpinnerAdapter(Context context, String[] types) {
		super(context, android.R.layout.simple_spinner_item, types);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
