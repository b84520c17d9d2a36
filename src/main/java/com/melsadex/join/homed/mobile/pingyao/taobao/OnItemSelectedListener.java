/*
 * Single-method callback; onItemSelected receives one int index.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

public interface OnItemSelectedListener {
	void onItemSelected(int index);
}
