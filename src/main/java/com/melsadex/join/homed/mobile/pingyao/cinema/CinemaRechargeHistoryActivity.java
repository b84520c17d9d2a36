/*
 * Loads the member's UnionPay recharge orders each time the screen resumes, groups them by year
 * and lists them with a header row before each year. bindAdapter builds a single flat list in
 * which headers are RechargeItem objects whose groupKey equals groupMarker. The adapter and the
 * click listener both test that marker to tell headers from records. Tapping a record opens
 * CinemaRechargeDetailActivity with that item.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.gson.cinema.RechargeObject;
import com.melsadex.join.homed.gson.cinema.RechargeObject.RechargeItem;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.CommonUtils;
import com.melsadex.join.homed.util.ViewStyler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CinemaRechargeHistoryActivity extends BaseActivity {

	ListView listView;
	
	ArrayList<RechargeItem> rechargeItems = new ArrayList<RechargeItem>();
	
	/**
	 * Sentinel groupKey marking synthetic header rows; any item carrying it is drawn as a year
	 * header and ignored on click.
	 */
	private String groupMarker = "####group####";
	String placeholder = "";
	
	/**
	 * OK parses the orders and rebuilds the list. CODE_BAD_REQUEST shows the logged-in-elsewhere
	 * warning and opens the login screen. Other codes log the body and show a load-failure toast.
	 */
	private void loadHistory(){
		MemberApi.getUnionPayOrders(new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if (content != null) {
					String result = CommonUtils.getJsonValue(content,"resultCode");

					if (result.equals(OrderStatus.CODE_OK)) {

						Gson gson = new Gson();
						RechargeObject data = gson.fromJson(content, RechargeObject.class);
						
						// Replaces the whole list with the server's items; a null items list makes
						// bindAdapter return early and leaves the previous adapter in place.
						rechargeItems = (ArrayList<RechargeItem>) data.getItems();
						bindAdapter();
					} else if(result.equals(OrderStatus.CODE_BAD_REQUEST)){
						Toast.makeText(CinemaRechargeHistoryActivity.this, OrderStatus.LOGGED_IN_ELSEWHERE_WARNING, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(CinemaRechargeHistoryActivity.this, CinemaLoginActivity.class);
						startActivity(intent);
					} else {
						Log.i("py", "content:" + content);
						Toast.makeText(CinemaRechargeHistoryActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
					return;
				}
				// A null body means no response was received.
				Toast.makeText(CinemaRechargeHistoryActivity.this,("无法连接到服务器"), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Each date must have a space, at least four characters before it and five after, or the split
	 * and substring calls throw. The year key is the first four characters, e.g. a date part of
	 * the form YYYY-MM-DD gives YYYY.
	 */
	protected void bindAdapter() {
		if (rechargeItems == null) {
			return;
		}
		List<String> groupKeys = new ArrayList<String>();
		Map<String, List<RechargeItem>> grouped = new ArrayMap<String, List<RechargeObject.RechargeItem>>();
		for (RechargeItem item : rechargeItems) {
			String[] dateParts = item.getDate().split(" ");
			String yearString = dateParts[0].substring(0, 4);
			String timeString = dateParts[1].substring(0, 5);

			// Group order follows first appearance through groupKeys, because ArrayMap iterates
			// in its own key order.
			if (grouped.containsKey(yearString)) {
				grouped.get(yearString).add(item);
			} else {
				List<RechargeItem> itemList = new ArrayList<RechargeObject.RechargeItem>();
				itemList.add(item);
				grouped.put(yearString, itemList);
				groupKeys.add(yearString);
			}
		}
		final List<RechargeItem> groupedItems = new ArrayList<RechargeItem>();
		// Records in years A, B, A produce the rows: header A, first record, third record, header
		// B, second record.
		for (String key : groupKeys) {

			RechargeItem groupItem = new RechargeItem();
			groupItem.setGroupKey(groupMarker);
			groupItem.setYear(key + "");
			groupedItems.add(groupItem);

			List<RechargeItem> itemList = grouped.get(key);
			groupedItems.addAll(itemList);
		}
		// A new adapter is built on every load, so the list always matches the latest response.
		RechargeHistoryAdapter adapter = new RechargeHistoryAdapter(groupedItems);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes groupedItems, the same list the adapter shows. Header rows do
				// nothing on click.
				if (groupedItems.get(position) != null
						&& !groupMarker.equals(groupedItems.get(position).getGroupKey())) {
					Intent intent = new Intent(CinemaRechargeHistoryActivity.this,
							CinemaRechargeDetailActivity.class);
					intent.putExtra("item", groupedItems.get(position));
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_recharge_history);

		ViewStyler.applyBackStyle((TextView)findViewById(R.id.title_back));
		TextView titleView = (TextView)findViewById(R.id.title_text);
		titleView.setText("充值历史");
		titleView.setVisibility(View.VISIBLE);

		listView = (ListView)findViewById(R.id.listview);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the list each time the screen returns to the front, including
		// after coming back from a detail screen.
		loadHistory();
	}

	/**
	 * Both row kinds go through the same convertView. Each bind method reuses a view only if its
	 * tag holds the matching holder type and otherwise inflates a fresh one, so a recycled header
	 * is never bound as a record.
	 */
	class RechargeHistoryAdapter extends BaseAdapter {
		List<RechargeItem> items;

		public RechargeHistoryAdapter(List<RechargeItem> items) {
			this.items = items;
		}

		public View bindGroupView(int position, View convertView, ViewGroup parent,
				RechargeObject.RechargeItem item) {
			GroupViewHolder holder;
			if (convertView == null || !(convertView.getTag() instanceof GroupViewHolder)) {
				holder = new GroupViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_recharge_group, parent, false);
				holder.yearView = (TextView) convertView.findViewById(R.id.year);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			holder.yearView.setText(item.getYear());
			return convertView;
		}
		
		public View bindItemView(int position, View convertView, ViewGroup parent, RechargeItem item) {
			ItemViewHolder holder;
			if (convertView == null || !(convertView.getTag() instanceof ItemViewHolder)) {
				holder = new ItemViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_rechager_history, parent, false);
				holder.dateView = (TextView) convertView.findViewById(R.id.date);
				holder.moneyView = (TextView) convertView.findViewById(R.id.money);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			String[] dateParts = item.getDate().split(" ");
			String yearString = dateParts[0].substring(0, 4);
			String timeString = dateParts[1].substring(0, 5);
			// Shows the date after its first five characters and, on a second line, the first five
			// characters of the time; "YYYY-MM-DD hh:mm:ss" shows "MM-DD" over "hh:mm".
			holder.dateView.setText(Html.fromHtml(dateParts[0].substring(5) + "<Br>" + timeString ));
			holder.moneyView.setText(item.getMoney());
			return convertView;
		}
		
		public RechargeItem getRechargeItem(int position) {
			return items.get(position);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getRechargeItem(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener uses position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RechargeObject.RechargeItem item = getRechargeItem(position);
			if (groupMarker.equals(item.getGroupKey())) {
				return bindGroupView(position, convertView, parent, item);
			} else
				return bindItemView(position, convertView, parent, item);
		}

		class ItemViewHolder {
			TextView dateView;
			TextView moneyView;
		}

		class GroupViewHolder {
			TextView yearView;
		}
	}
}
