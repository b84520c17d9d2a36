/*
 * Shows the hidden developer options page, whose settings list stays hidden until the text in the
 * password field passes a fixed check. Each of the eight rows is a SetItem with a numeric code
 * from 100 to 107. getView calls updateItemValue to show the value stored in shared preferences
 * and routes taps to onItemClick by that code. Most codes open showOptionDialog, a bottom wheel
 * picker that writes the chosen index back under the same preference key and refreshes the list. A
 * row's displayed value and its picker must therefore agree on key, default and title order. Code
 * 102 opens another activity for the domain, and 104 asks for confirmation before clearing the
 * cache, whose size onResume recomputes.
 */
package com.melsadex.join.homed.mobile.pingyao.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.OnIndexChangedListener;
import com.melsadex.join.homed.mobile.pingyao.widget.WheelView;
import com.melsadex.join.homed.util.FileUtils;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.Arrays;

public class DeveloperSetFragment extends BaseFragment {

	private EditText pwdInput;
	ListView listView;
	private SetItemAdapter adapter;
	/**
	 * Preferences file named by AppConfig.prefsName, opened in onCreateView; the editor made from
	 * it is shared by every picker dialog, so each OK commits through the same editor.
	 */
	SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	/**
	 * Display text for the cache row (code 104): empty until onResume measures the cache
	 * directory, and set to "0KB" after a confirmed clear.
	 */
	private String cacheSize = "";

	private void initViews(View view) {
		TextView backView = (TextView) view.findViewById(R.id.title_back);
		ViewStyler.applyIconFont(backView);
		TextView titleText = (TextView) view.findViewById(R.id.title_text);
		titleText.setText("开发人员选项");
		ViewStyler.applyIconFont((TextView) view.findViewById(R.id.icon_pwd));
		pwdInput = (EditText) view.findViewById(R.id.input_pwd);
		listView = (ListView) view.findViewById(R.id.set_list);
		adapter = new SetItemAdapter();
		listView.setAdapter(adapter);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		TextView checkPwdTextView = (TextView) view
				.findViewById(R.id.check_pwd);
		checkPwdTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the options list is only shown once the password matches
				if (!pwdInput.getText().toString().trim().endsWith("214365")) {
					showMessageDialog("密码错误");
				} else {
					listView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * key is the preference key, titles are the wheel entries and selected is the index currently
	 * stored; the stored int is the wheel index, so titles[i] must be the label updateItemValue
	 * shows for value i.
	 */
	private void showOptionDialog(final String key, final String[] titles,
			final int selected) {
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();
		// show() runs first so the AlertDialog builds its window before setContentView replaces
		// the content with the custom wheel layout, placed at the bottom at full width.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_mycenter);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView dialogOk = (TextView) window.findViewById(R.id.dialog_ok);
		TextView dialogCancel = (TextView) window
				.findViewById(R.id.dialog_cancel);
		final WheelView wheelMainView = (WheelView) window
				.findViewById(R.id.wheel_view);
		wheelMainView.setItems(Arrays.asList(titles));
		wheelMainView.setSeletion(selected);
		dialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				// Stores the wheel index, not the title, and commits synchronously;
				// notifyDataSetChanged then rebinds the rows so updateItemValue shows the new
				// value.
				DeveloperSetFragment.this.editor.putInt(key,
						wheelMainView.getSeletedIndex());
				editor.commit();
				DeveloperSetFragment.this.adapter.notifyDataSetChanged();
				// For user_action, selected is the value before the change: moving to index 0
				// stops the poster only if it is running, moving to index 1 starts it, and picking
				// the same index does nothing. Example: stored 1 ("是"), pick 0 ("否"), and a
				// started poster is stopped.
				if (key.equals("user_action")) {
					if (selected != wheelMainView.getSeletedIndex()) {
						if (wheelMainView.getSeletedIndex() == 0
								&& UserActionPoster.isStarted())
							UserActionPoster.getInstance(MobileApplication.appContext).stop();
						else if (wheelMainView.getSeletedIndex() == 1)
							UserActionPoster.getInstance(MobileApplication.appContext).start();
					}
				}
			}
		});
		dialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}

	/**
	 * Adapter over items; getItemId returns each item's code rather than its position.
	 */
	private class SetItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return items[position].getCode();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			// Both branches inflate a fresh row on every call; type 0 rows get no data or click
			// handler, while type 1 rows are bound and clickable, and every entry built in
			// initItems uses type 1.
			switch (items[position].getViewType()) {
			case 0:
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_find1, parent, false);
				break;
			case 1:
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_set_item1, parent, false);
				TextView setItemTitle = (TextView) view
						.findViewById(R.id.setitem_title);
				TextView setItemInfo = (TextView) view
						.findViewById(R.id.setitem_info);
				TextView more = (TextView) view.findViewById(R.id.setitem_more);
				setItemTitle.setText(items[position].getTitle());
				setItemInfo.setText(items[position].getInfo());
				more.setText(items[position].getMore());
				ViewStyler.applyIconFont(more);
				// The info text set just above is replaced by the stored value for this code, so
				// the info strings given in initItems are overwritten for all eight codes.
				updateItemValue(items[position].getCode(), setItemInfo);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClick(items[position].getCode());
					}
				});
				break;
			default:
				break;
			}
			return view;
		}

	}

	SetFragment.SetItem[] items;

	private void initItems() {
		// The trailing number of each entry is the code that updateItemValue and onItemClick
		// switch on; the array order is the row order.
		items = new SetFragment.SetItem[] {
				new SetFragment.SetItem("播放模式", "http", "丨", 1, 101),
				new SetFragment.SetItem("显示直播台标", "是", "丨", 1, 100),
				new SetFragment.SetItem("设置域名", "", "丨", 1, 102),
				new SetFragment.SetItem("是否开启试看功能", "", "丨", 1, 103),
				new SetFragment.SetItem("清空系统缓存", "100M", "", 1, 104),
				new SetFragment.SetItem("集群选择", "运营集群", "丨", 1, 105),
				new SetFragment.SetItem("开启视频贴片广告", "是", "丨", 1, 106),
				new SetFragment.SetItem("开启用户行为数据采集", "是", "丨", 1, 107), };
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// prefs, editor and items are set before initViews because attaching the adapter lets the
		// list call getCount and getView, which read items and prefs.
		prefs = getActivity().getSharedPreferences(AppConfig.prefsName,
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		initItems();
		View view = inflater.inflate(R.layout.fragment_developer_set,
				container, false);
		initViews(view);
		return view;
	}

	/**
	 * Listener for the cache confirmation dialog; only a code of 104 clears the image cache
	 * through ImageLoader3, sets the row text to "0KB" without re-measuring, and refreshes the
	 * list.
	 */
	OnIndexChangedListener clearCacheListener = new OnIndexChangedListener() {

		@Override
		public void onIndexChanged(int code) {
			if (code == 104) {
				ImageLoader3.clearCache(getActivity());
				cacheSize = "0KB";
				adapter.notifyDataSetChanged();
			}
		}
	};

	public void updateItemValue(int code, TextView valueText) {
		String value = "";
		switch (code) {
		case 101:
			// Each case uses the same default and title order as onItemClick, so stored index i
			// maps to titles[i] there; for example a missing playstyles key gives 0 and shows
			// "http".
			value = prefs.getInt("playstyles", 0) == 0 ? "http" : "hls";
			break;
		case 100: {
			int select = prefs.getInt("channelicon", 1);
			if (select == 0)
				value = "是";
			else
				value = "否";
			break;
		}
		case 102:
			// the domain lives in the settings file that DomainSetFragment writes
			value = getActivity().getSharedPreferences(AppConfig.SP_KEY_SET, Context.MODE_PRIVATE)
					.getString("server_slave", "http://slave.vendor.example/");
			break;
		case 103:
			// try_watch defaults to 1, which reads as "否"; video_ad and user_action default to 1
			// and read as "是", because their title arrays start with "否".
			value = prefs.getInt("try_watch", 1) == 0 ? "是" : "否";
			break;
		case 104:
			value = cacheSize;
			break;
		case 105:
			value = prefs.getInt("server_version", 0) == 0 ? "运营集群" : "调试集群";
			break;
		case 106:
			value = prefs.getInt("video_ad", 1) == 0 ? "否" : "是";
			break;
		case 107:
			value = prefs.getInt("user_action", 1) == 0 ? "否" : "是";
			break;
		// Unknown codes return early and leave the text view unchanged.
		default:
			return;
		}
		valueText.setText(value);

	}

	public void onItemClick(int code) {
		switch (code) {
		case 101: {
			int playstyle = prefs.getInt("playstyles", 0);
			showOptionDialog("playstyles", new String[] { "http", "hls" },
					playstyle);
			break;
		}
		case 100: {
			int select = prefs.getInt("channelicon", 1);
			showOptionDialog("channelicon", new String[] { "是", "否" },
					select);
			break;
		}
		case 102: {
			Intent intent = new Intent(getActivity(), ChangeInfoActivity.class);
			// Domain editing goes to ChangeInfoActivity with type extra 10; the row value is read
			// again from the settings file on the next rebind, such as the one onResume triggers.
			intent.putExtra("type", 10);
			startActivity(intent);
			break;
		}
		case 103: {
			int tryword = prefs.getInt("try_watch", 1);
			showOptionDialog("try_watch", new String[] { "是", "否" }, tryword);
			break;
		}
		case 104: {
			clearCache();
			break;
		}
		case 105: {
			int select = prefs.getInt("server_version", 0);
			showOptionDialog("server_version",
					new String[] { "运营集群", "调试集群" }, select);
			break;
		}
		case 106: {
			int select = prefs.getInt("video_ad", 1);
			showOptionDialog("video_ad", new String[] { "否", "是" }, select);
			break;
		}
		case 107: {
			int select = prefs.getInt("user_action", 1);
			showOptionDialog("user_action", new String[] { "否", "是" }, select);
			break;
		}
		default:
			break;
		}
	}

	public void clearCache() {
		// show() only schedules a fragment transaction; executePendingTransactions runs it now so
		// the dialog is added before its texts, button visibility and listener are set.
		MessageDialog dialog = MessageDialog.create(100);
		dialog.show(this.getFragmentManager(), "clearcache");
		this.getFragmentManager().executePendingTransactions();
		dialog.setTexts("缓存可以方便您离线浏览，确定要清空吗？", "取消", "", "确定");
		// the third (empty) button is hidden
		dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		dialog.setClickListener(clearCacheListener);

	}

	@Override
	public void onResume() {
		try {
			// Measures the activity's cache directory each time the page resumes; on any exception
			// the previous text is kept, and the list is refreshed either way.
			cacheSize = FileUtils.getDirSizeText(getActivity().getCacheDir());
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		super.onResume();
	}

}
