/*
 * Builds the user's order list. It inflates the layout, wires the row click, then sends one
 * get_order_list request and fills the list when the reply arrives. The orders field and the
 * displayed rows are filled in the same loop, so row i always matches orders.get(i). The click
 * handler depends on that match.
 */
package com.melsadex.join.homed.mobile.pingyao.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.OrderRecordListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util2.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的套餐: the user's paid orders (get_order_list, orderstatus 1) with their validity; a tap
 * opens the order's PayHistoryDetailActivity.
 */
public class MyPackageFragemnt extends BaseFragment {
	/**
	 * Parsed orders in display order. They are cleared and refilled on each reply and are not
	 * changed anywhere else.
	 */
	private final List<OrderRecordListObject.OrderRecordInfo> orders = new ArrayList<OrderRecordListObject.OrderRecordInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_package, container, false);
		final ListView listView = (ListView) view.findViewById(R.id.listView);
		final TextView empty = (TextView) view.findViewById(R.id.empty_text);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), PayHistoryDetailActivity.class);
				// The order object itself travels to the detail screen as the extra.
				intent.putExtra("pay_detail", orders.get(position));
				startActivity(intent);
			}
		});
		String url = AppConfig.SERVER_URL + "feemanager/ordermanager/get_order_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.ACCESS_TOKEN);
		params.put("targetid", "" + AppConfig.USER_ID);
		params.put("targettype", "3");
		// pagenum and pageidx are fixed at 100 and 1, and only this one request is made for the
		// screen.
		params.put("pagenum", "100");
		params.put("pageidx", "1");
		params.put("orderstatus", "1");
		JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.NoCache, url, params,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String json) {
						// Does nothing on a failed request (null) or once the fragment is
						// detached, because getActivity() is needed to build the adapter below.
						if (json == null || getActivity() == null)
							return;
						OrderRecordListObject orderRecords = new Gson().fromJson(json, OrderRecordListObject.class);
						List<String> rows = new ArrayList<String>();
						orders.clear();
						if (orderRecords != null && orderRecords.getOrderInfoList() != null) {
							for (OrderRecordListObject.OrderRecordInfo info : orderRecords.getOrderInfoList()) {
								orders.add(info);
								// Each row reads the product name, then the validity from order
								// time to expiry, with both times formatted by
								// TimeFormatter.formatTimestamp.
								rows.add(info.getProduct_name() + "  有效期:" + TimeFormatter.formatTimestamp(info.getOrder_time())
										+ "至" + TimeFormatter.formatTimestamp(info.getExpired_time()));
							}
						}
						// The empty label shows only when no rows were built. That includes a
						// reply that parses to null or has no order list.
						empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
						listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
					}
				});
		return view;
	}
}
