/*
 * Fetches the user's booked programmes through APIManager and fills a plain text list in the
 * response callback. The view is returned at once with no adapter, so the list stays blank until
 * the request answers. When the answer is unusable, nothing is changed.
 */
package com.melsadex.join.homed.mobile.pingyao.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.melsadex.join.homed.utils.APIManager;

import java.util.ArrayList;
import java.util.List;

/** 我的订单 (MyHomeActivity type 104): the programs the user booked, from media/event/get_order_list. */
public class OrderListFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_list, container, false);
		final ListView listView = (ListView) view.findViewById(R.id.listView);
		final TextView empty = (TextView) view.findViewById(R.id.empty_text);
		APIManager.getInstance().getEventOrderList(1, 50, null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String json) {
				// A null body ends here without touching the list. A null activity means the
				// fragment is detached, and the ArrayAdapter below needs it as its Context.
				if (json == null || getActivity() == null)
					return;
				OrderListObject orders = new Gson().fromJson(json, OrderListObject.class);
				List<String> rows = new ArrayList<String>();
				// Either the parsed object or its order list may be missing; in both cases rows
				// stays empty, so the empty text is shown.
				if (orders != null && orders.getOrderInfoList() != null) {
					// Each row is the formatted start time, the channel name and the event name,
					// joined by two spaces.
					for (OrderListObject.OrderInfo info : orders.getOrderInfoList())
						rows.add(TimeFormatter.formatDateTime(info.getStart_time()) + "  " + info.getChnl_name() + "  " + info.getEvent_name());
				}
				empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
				listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
			}
		});
		return view;
	}
}
