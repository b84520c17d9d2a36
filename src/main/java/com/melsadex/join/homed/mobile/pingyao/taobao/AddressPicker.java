/*
 * Shows a dialog of three linked NumberPicker wheels over parallel name lists: cities.get(p) holds
 * the cities of province p, and districts.get(p).get(c) holds the districts of city c. Set the
 * data, wrap flags and start indices first, then call show() to build the wheels. Moving a wheel
 * resets the lower wheels to 0 and refills them through fill(). On confirm, the three selected
 * indices go to the listener.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

/** 省/市/区三级地址选择框：三个滚轮，确定时回调所选下标 */
public class AddressPicker {

	public interface OnAddressSelectListener {
		void onAddressSelect(int provinceIndex, int cityIndex, int districtIndex);
	}

	private final Context context;
	private ArrayList<String> provinces = new ArrayList<String>();
	private ArrayList<ArrayList<String>> cities = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<ArrayList<String>>> districts = new ArrayList<ArrayList<ArrayList<String>>>();
	/**
	 * Per-wheel wrap flags and selected indices, indexed 0 for province, 1 for city and 2 for
	 * district. selected is updated live as the wheels move.
	 */
	private boolean[] cyclic = {false, false, false};
	private int[] selected = {0, 0, 0};
	private OnAddressSelectListener listener;
	private NumberPicker[] wheels;

	public AddressPicker(Context context) {
		this.context = context;
	}

	public void setPicker(ArrayList<String> provinces, ArrayList<ArrayList<String>> cities,
			ArrayList<ArrayList<ArrayList<String>>> districts, boolean linkage) {
		// Keeps references to the caller's lists; the three lists must stay aligned by index as
		// described above.
		this.provinces = provinces;
		this.cities = cities;
		this.districts = districts;
	}

	public void setCyclic(boolean province, boolean city, boolean district) {
		cyclic = new boolean[]{province, city, district};
	}

	public void setSelectOptions(int province, int city, int district) {
		// Start indices are clamped by fill(), so a value past the end shows the last entry and a
		// negative one shows the first.
		selected = new int[]{province, city, district};
	}

	public void setOnAddressSelectListener(OnAddressSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		// With no provinces, no dialog is shown and the listener is never called.
		if (provinces.isEmpty()) {
			return;
		}
		LinearLayout layout = new LinearLayout(context);
		wheels = new NumberPicker[3];
		for (int i = 0; i < 3; i++) {
			wheels[i] = new NumberPicker(context);
			// Blocking descendant focus keeps the wheel's text field from taking focus and
			// bringing up the keyboard.
			wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			layout.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			final int level = i;
			wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					// A province change resets city and district to 0. A city change resets only
					// the district. Both then refill every wheel below the one that moved.
					selected[level] = newVal;
					if (level < 2) {
						selected[level + 1] = 0;
						if (level == 0) {
							selected[2] = 0;
						}
						fill(level + 1);
					}
				}
			});
		}
		fill(0);
		new AlertDialog.Builder(context).setView(layout)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Fires only when the selected city has at least one district; otherwise
						// confirming just closes the dialog.
						if (listener != null && values(2).size() > 0) {
							listener.onAddressSelect(selected[0], selected[1], selected[2]);
						}
					}
				}).show();
	}

	private ArrayList<String> values(int level) {
		if (level == 0) {
			return provinces;
		}
		if (level == 1) {
			return cities.get(selected[0]);
		}
		ArrayList<ArrayList<String>> cityDistricts = districts.get(selected[0]);
		// A province with an empty district list gives an empty list, so get(selected[1]) is not
		// called on it.
		return cityDistricts.isEmpty() ? new ArrayList<String>() : cityDistricts.get(selected[1]);
	}

	/** 重填第 level 级及其下级滚轮 */
	private void fill(int level) {
		for (int i = level; i < 3; i++) {
			ArrayList<String> names = values(i);
			// Clamps into 0..size-1. For example, selected 5 with 3 names becomes 2, and with no
			// names it becomes 0.
			selected[i] = Math.max(0, Math.min(selected[i], names.size() - 1));
			// Clearing the old names first lets min and max change without being checked against
			// the previous array's length.
			wheels[i].setDisplayedValues(null);
			wheels[i].setMinValue(0);
			wheels[i].setMaxValue(Math.max(0, names.size() - 1));
			// An empty level shows one blank entry, which matches the max of 0 set above.
			wheels[i].setDisplayedValues(names.isEmpty() ? new String[]{""} : names.toArray(new String[names.size()]));
			wheels[i].setValue(selected[i]);
			wheels[i].setWrapSelectorWheel(cyclic[i]);
		}
	}
}
