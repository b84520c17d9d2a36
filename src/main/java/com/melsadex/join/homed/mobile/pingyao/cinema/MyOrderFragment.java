/*
 * Shows one tab of the user's cinema orders as a list, filtered by tab index from the fragment
 * arguments. Orders are fetched from the ticket server once the fragment is both visible and has
 * its view. A fetch is forced again each time it becomes visible and again after resuming from a
 * pause. Every fetch outcome, including errors, replaces the order list and rebuilds the adapter
 * through refreshList. Each row can cancel its order, which refetches on success, or open the pay
 * or detail screens with the order attached.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.annotation.SuppressLint;
import java.io.UnsupportedEncodingException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.gson.cinema.CinemaOrderObject;
import com.melsadex.join.homed.gson.cinema.CinemaOrderObject.CinemaOrder;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.ActivityStack;
import com.melsadex.join.homed.mobile.pingyao.util.CommonUtils;
import com.melsadex.join.mobile.application.MobileApplication;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.melsadex.android.net.http.ApiCallback;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MyOrderFragment extends Fragment{
	/**
	 * Tab index, read from the "position" argument: 0 shows every order; 1, 2 and 3 select the
	 * filtered subsets built in refreshList.
	 */
	int tabPosition;
	View rootView;
	ListView listView;
	OrderAdapter adapter;
	/**
	 * Last fetched orders for all tabs. It is replaced on every fetch outcome, and set to an empty
	 * list on any error.
	 */
	ArrayList<CinemaOrderObject.CinemaOrder> orders;
	protected boolean viewCreated;
	protected boolean visible;
	/**
	 * Set once the first fetch is started, not when it completes; tryLoad uses it to skip repeat
	 * loads unless forced.
	 */
	protected boolean dataLoaded;
	private boolean paused;
	
	/**
	 * Rebuilds the visible list from orders for the current tab, then either shows the rows or the
	 * no-data panel. It must not run before onCreateView, because it uses rootView and listView.
	 */
	private void refreshList() {
		ArrayList<CinemaOrder> tabOrders = new ArrayList<CinemaOrder>();
		if (tabPosition == 0) { //全部
			// Tab 0 shares the same list object as orders rather than a filtered copy.
			tabOrders = orders;
		} else {
			for (int i = 0; i < orders.size(); i++) {
				// Tab 1 keeps status-0 orders for which isWithinTenMinutesAhead returns 1 on their
				// create time. Other status-0 orders appear only under tab 0.
				if (tabPosition == 1 
						&& orders.get(i).getStatus() == 0
						&& CommonUtils.isWithinTenMinutesAhead(orders.get(i).getCreateTime()) == 1) { //待支付
					tabOrders.add(orders.get(i));
				} else if (tabPosition == 2 
						&& orders.get(i).getStatus() == 3
						&& CommonUtils.compareToNow(orders.get(i).getShowTime()) <= 0) {
					tabOrders.add(orders.get(i));
				} else if (tabPosition == 3 
						&& orders.get(i).getStatus() == 3
						&& CommonUtils.compareToNow(orders.get(i).getShowTime()) > 0) {
					tabOrders.add(orders.get(i));
				}
			}
		}
		// The spinner shown by onCreateView is hidden here, so every fetch outcome that reaches
		// refreshList ends the loading state.
		rootView.findViewById(R.id.loading).setVisibility(View.GONE);
		if (tabOrders.size() == 0) {
			rootView.findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.rl_no_data).setVisibility(View.GONE);
			// A new adapter is built on every refresh instead of updating the old one, so earlier
			// row bindings are dropped.
			adapter = new OrderAdapter(tabOrders);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Posts the account to the orders endpoint and feeds the parsed result into refreshList. When
	 * a member is logged in, the member account is appended after a comma, e.g. "abc" becomes
	 * "abc,m01".
	 */
	private void fetchOrders(int tabPosition, String account) {
		String url = MobileApplication.pyticketUrl + "PYCinema/ws/cinema/orders";
		Map<String, String> map = new HashMap<String, String>();
		if (MobileApplication.currentUser != null) {
			account += "," + MobileApplication.currentUser.getAccount();
		}
		map.put("account", account);
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(map);
		Log.d("py" ,"json:" + json);
		StringEntity jsonEntity = null;
		try {
			jsonEntity = new StringEntity(json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The callbacks below update UI state, and they return early when getActivity() is null so
		// a detached fragment is not touched.
		SessionHttpClient.post(getActivity(), url, jsonEntity, new ApiCallback(){
			@Override
			public void onSuccess(int statusCode, String result) {
				if (getActivity() == null) {
					return;
				}
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String resultCode = "";
						if (jsonObject.has("resultCode")){
							resultCode = jsonObject.getString("resultCode");
						}
						// Only a resultCode of exactly "0" is treated as success. A missing key
						// leaves the code empty and falls into the re-login branch.
						if (!TextUtils.isEmpty(resultCode) && resultCode.equals("0")){
							Gson gson = new GsonBuilder().create();
							CinemaOrderObject orderObject = gson.fromJson(result, CinemaOrderObject.class);
							if (orderObject.getResultCode().equals("0")) {
								// The list from the response is cast to ArrayList, so the parser
								// must return that concrete type.
								MyOrderFragment.this.orders = (ArrayList<CinemaOrder>) orderObject.getCinemaOrders();
								refreshList();
							}
						} else {
							// Any non-zero code is reported as an expired login, and the list is
							// emptied so the tab shows the no-data panel.
							Toast.makeText(getActivity(), "身份验证过期，请重新登录", Toast.LENGTH_LONG).show();
							MyOrderFragment.this.orders = new ArrayList<CinemaOrder>();
							refreshList();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "无法连接到服务器", Toast.LENGTH_LONG).show();
						MyOrderFragment.this.orders = new ArrayList<CinemaOrder>();
						refreshList();
					}
				} else {
					Toast.makeText(getActivity(), "无法连接到服务器", Toast.LENGTH_LONG).show();
					MyOrderFragment.this.orders = new ArrayList<CinemaOrder>();
					refreshList();
				}
				
				super.onSuccess(statusCode, result);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "无法连接到服务器", Toast.LENGTH_LONG).show();
				MyOrderFragment.this.orders = new ArrayList<CinemaOrder>();
				refreshList();
			}
		});
	}

	/**
	 * Asks the server to unlock the order by its serial number. On a "0" resultCode the whole list
	 * is fetched again, so the order's new status appears.
	 */
	private void cancelOrder(final CinemaOrder order) {
		if (order == null) {
			return;
		}
		String url = MobileApplication.pyticketUrl + "PYCinema/ws/cinema/unlock";
		// The JSON is assembled by string concatenation, so the serial number is inserted as-is
		// without escaping.
		String json = "{\"serialNum\":\"" + order.getSerialNum() + "\"}";
		StringEntity jsonEntity = null;
		try {
			jsonEntity = new StringEntity(json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SessionHttpClient.post(getActivity(), url, jsonEntity, new ApiCallback(){
			@Override
			public void onSuccess(int statusCode, String result){
				if (getActivity() == null) {
					return;
				}
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String resultCode = "";
						if (jsonObject.has("resultCode")){
							resultCode = jsonObject.getString("resultCode");
						}
						if (!TextUtils.isEmpty(resultCode) && resultCode.equals("0")){
							Toast.makeText(getActivity(), "订单取消成功", Toast.LENGTH_LONG).show();
							fetchOrders(tabPosition, AppConfig.currentUserAccount);
						}else{
							Toast.makeText(getActivity(), "订单取消失败", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "订单取消失败", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(), "无法连接到服务器", Toast.LENGTH_LONG).show();
				}
				super.onSuccess(statusCode, result);
			}
			// A network failure during cancel shows nothing to the user; only the superclass
			// handler runs.
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	/**
	 * Loads only when both visible and viewCreated are set, since either callback can arrive
	 * first. With forceReload false, it loads at most once.
	 */
	protected void tryLoad(boolean forceReload){
		if(visible && viewCreated){
			if(!dataLoaded || forceReload){
				fetchOrders(tabPosition, AppConfig.currentUserAccount);
				dataLoaded = true;
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_order_status, container, false);
		rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);	

		// The fragment requires a "position" argument; getArguments() must not be null here.
		tabPosition = getArguments().getInt("position");
		listView = (ListView) rootView.findViewById(R.id.listview);
		// This must be set before tryLoad. Otherwise a visibility hint that arrived before the
		// view existed would never trigger the first load.
		viewCreated = true;
		tryLoad(false);
		return rootView;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Marks a pause, so the next onResume refetches. The first resume after creation does not
		// fetch, which avoids a second load on top of tryLoad.
		paused = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(paused)
		{
			fetchOrders(tabPosition, AppConfig.currentUserAccount);
			paused = false;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visible = isVisibleToUser;
		// Forces a reload on every visibility change; tryLoad itself skips the fetch while the tab
		// is hidden or has no view yet.
		tryLoad(true);
	}

	/**
	 * Binds each order row: poster, film details, status text and colour, status icons, and the
	 * cancel, pay and detail actions.
	 */
	class OrderAdapter extends BaseAdapter {

		class ViewHolder {
			TextView filmName;
			TextView filmDate;
			TextView filmHall;
			TextView orderStatus;
			TextView filmNum;
			TextView cancelButton;
			TextView payButton;
			ImageView poster;
			ImageView orderIcon;
			ImageView playIcon;
			View content;
		}

		List<CinemaOrder> items = new ArrayList<CinemaOrder>();

		public OrderAdapter(List<CinemaOrder> orders) {
			super();
			items = orders;
		}

		public CinemaOrder getOrder(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getOrder(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so stable row ids are not available.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			final CinemaOrder order = getOrder(position);
			// Rows are recycled through the ViewHolder tag, so every branch below must set each
			// view's visibility explicitly. Otherwise state from a previous order would show
			// through.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater.inflate(R.layout.list_item_cinema_order,
						parent, false);
				holder = new ViewHolder();
				holder.filmName = (TextView)convertView.findViewById(R.id.film_name);
				holder.filmDate = (TextView)convertView.findViewById(R.id.film_date);
				holder.filmHall = (TextView)convertView.findViewById(R.id.film_hall);
				holder.orderStatus = (TextView)convertView.findViewById(R.id.order_status);
				holder.filmNum = (TextView)convertView.findViewById(R.id.film_num);
				holder.poster = (ImageView) convertView.findViewById(R.id.poster);
				holder.orderIcon = (ImageView) convertView.findViewById(R.id.order_icon);
				holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
				holder.cancelButton = (TextView) convertView.findViewById(R.id.order_cancel);
				holder.payButton = (TextView) convertView.findViewById(R.id.order_pay);
				holder.content = convertView.findViewById(R.id.ll_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//set poster
			String posterUrls = order.getFilmInfo().getPictures();
			// posterUrls is '|'-separated, and the second entry is a path relative to the ticket server (pyticketUrl).
			// With fewer than two entries, no poster is loaded.
			String[] posters = posterUrls.split("\\|");
			if (posters != null && posters.length > 1) {
				Picasso.with(getActivity()).load(MobileApplication.pyticketUrl + posters[1]).into(holder.poster);
			}
			holder.filmName.setText(order.getFilmName());
			holder.filmDate.setText(order.getShowTime());
			holder.filmHall.setText(order.getHallName());
			holder.orderStatus.setText(OrderStatus.getStatusText(order.getStatus()));
			if (order.isInvalid()) {
				holder.orderStatus.setTextColor(getResources().getColor(R.color.color_9));
			} else {
				holder.orderStatus.setTextColor(getResources().getColor(R.color.blue));
			}
			holder.filmNum.setText("x" + order.getTicketCount());
			// For paid orders (status 3), orderIcon appears only for a logged-in member whose pay
			// type contains the member-payment label. playIcon picks a drawable by whether the
			// show time has passed.
			if (order.getStatus() == 3) {
				if (MobileApplication.currentUser != null && order.getPayType().contains("会员支付")) {
					holder.orderIcon.setVisibility(View.VISIBLE);
				} else {
					holder.orderIcon.setVisibility(View.GONE);
				}
				if (CommonUtils.compareToNow(order.getShowTime()) <= 0) {
					holder.playIcon.setVisibility(View.VISIBLE);
					Picasso.with(getActivity()).load(R.drawable.cinema_unplay).into(holder.playIcon);
				} else if (CommonUtils.compareToNow(order.getShowTime()) > 0) {
					holder.playIcon.setVisibility(View.VISIBLE);
					Picasso.with(getActivity()).load(R.drawable.cinema_play).into(holder.playIcon);
				}
			} else {
				holder.orderIcon.setVisibility(View.GONE);
				holder.playIcon.setVisibility(View.GONE);
			}
			
			// A status-0 order offers cancel and pay only while isWithinTenMinutesAhead returns 1.
			// After that, its status text is overwritten as cancelled and both buttons are hidden.
			if (order.getStatus() == 0) {
				if (CommonUtils.isWithinTenMinutesAhead(order.getCreateTime()) == 1) {
					holder.cancelButton.setVisibility(View.VISIBLE);
					holder.payButton.setVisibility(View.VISIBLE);
				} else {
					holder.orderStatus.setText("订单已取消");
					holder.cancelButton.setVisibility(View.GONE);
					holder.payButton.setVisibility(View.GONE);
				}
			} else {
				holder.cancelButton.setVisibility(View.GONE);
				holder.payButton.setVisibility(View.GONE);
			}
			// Listeners are reassigned on every bind, so a recycled row always acts on the order
			// it currently shows.
			holder.cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelOrder(order);
				}
			});
			holder.payButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The current activity is registered in ActivityStack before launching the
					// confirm screen with the order and "from" = 1.
					ActivityStack.addActivity(MyOrderFragment.this.getActivity(), "CinemaOrderActivity");
					Intent payIntent = new Intent(MyOrderFragment.this.getActivity(), FilmConfirmActivity.class);
					payIntent.putExtra("item", order);
					payIntent.putExtra("from", 1);
					MyOrderFragment.this.getActivity().startActivity(payIntent);
				}
			});
			holder.content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent detailIntent = new Intent(MyOrderFragment.this.getActivity(), CinemaOrderDetailActivity.class);
					detailIntent.putExtra("item", order);
					MyOrderFragment.this.startActivity(detailIntent);
				}
			});
			
			return convertView;
		}
	}
}
