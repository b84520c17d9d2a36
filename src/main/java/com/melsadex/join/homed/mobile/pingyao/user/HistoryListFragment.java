/*
 * Loads the watch history through APIManager.getHistoryList(1, 50, ...) and shows each entry's
 * name as a row. A tap builds a ProgramLauncher from that entry's type, id and series_id, then
 * launches it. The items field and the rows are filled together, so a row's position selects its
 * entry.
 */
package com.melsadex.join.homed.mobile.pingyao.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.entity.HistoryListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.ProgramLauncher;
import com.melsadex.join.homed.utils.APIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看记录 (MyHomeActivity type 101): the user's history from history/get_list; a tap plays the
 * program again.
 */
public class HistoryListFragment extends BaseFragment {
	/**
	 * Cleared and refilled on each reply, in the same order as the rows.
	 */
	private final List<HistoryListObject.HistoryListItem> items = new ArrayList<HistoryListObject.HistoryListItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_list, container, false);
		final ListView listView = (ListView) view.findViewById(R.id.listView);
		final TextView empty = (TextView) view.findViewById(R.id.empty_text);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				HistoryListObject.HistoryListItem item = items.get(position);
				// The builder takes the context, type and id, and setSeriesId adds the entry's
				// series_id field before build().launch().
				ProgramLauncher.builder(getContext(), item.getType(), item.getId()).setSeriesId(item.series_id).build().launch();
			}
		});
		APIManager.getInstance().getHistoryList(1, 50, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String json) {
				// With no reply, or once the fragment is detached, the list is left as it was;
				// getActivity() is needed for the adapter below.
				if (json == null || getActivity() == null)
					return;
				HistoryListObject history = new Gson().fromJson(json, HistoryListObject.class);
				List<String> rows = new ArrayList<String>();
				items.clear();
				if (history != null && history.getHistoryList() != null) {
					for (HistoryListObject.HistoryListItem item : history.getHistoryList()) {
						items.add(item);
						rows.add(item.getName());
					}
				}
				// The empty label shows when the reply parses to null, has no history list, or has
				// an empty one.
				empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
				listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
			}
		});
		return view;
	}
}
