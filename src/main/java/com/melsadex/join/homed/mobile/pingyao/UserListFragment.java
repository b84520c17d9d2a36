/*
 * Lists the user accounts the server returns for a device number. Tapping one opens the login
 * screen with that user name and closes the current activity. The device number travels through
 * the fragment arguments and is read in onCreateView. It drives one uncached request whose JSON
 * reply Gson parses into userList. The adapter and the click handler read that same list, so
 * list-view positions line up with entries in userList.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.entity.UserListObject.UserListItem;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class UserListFragment extends BaseFragment {
	
	private ImageButton backButton;
	private ListView listView;
	private String deviceNo;
	private UserListAdapter adapter;
	private List<UserListItem> userList;
	
	/**
	 * Stores the device number under "deviceno" in the arguments, where onCreateView expects to
	 * find it.
	 */
	public static UserListFragment newInstance(String deviceNo) {
		UserListFragment frag = new UserListFragment();
		Bundle args = new Bundle();
		args.putString("deviceno", deviceNo);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.deviceNo = getArguments().getString("deviceno");
		
		View view = inflater.inflate(R.layout.frag_code_user_list, container, false);
		initViews(view);
		// Loading starts only after the views are bound, because the response handler writes into
		// listView.
		loadUserList();
		return view;
	}

	void initViews(View v) {
		backButton = (ImageButton) v.findViewById(R.id.codeuser_back);
		listView = (ListView) v.findViewById(R.id.codeuser_list);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads userList rather than the adapter; both refer to the list last handed to
				// the adapter, so the tapped position maps to the same row.
				UserListItem item = userList.get(position);
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("username", item.getUser_name());
				startActivity(intent);
				// Finishing the host activity means pressing back on the login screen does not
				// return to this list.
				getActivity().finish();
			}
		});
	}
	
	public void loadUserList() {
		// Requests only page 1 with 20 entries per page; no further pages are fetched.
		String url = AppConfig.accessUrl+"account/user/get_list?deviceno="+deviceNo
				+"&devicetype=1&pageidx=1&pagenum=20";
		JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, null, new StringResponseListener() {

			@Override
			public void onResponse(String data) {
				// A null reply leaves whatever list is already shown.
				if (data == null)
					return;
				System.out.println("UserListFragment,getdata: " + data);
				
				Gson gson = new Gson();
				UserListObject obj = gson.fromJson(data, UserListObject.class);
				// A non-empty reply replaces the list. An empty or missing one empties the current
				// list in place, or creates an empty list on the first load, so the adapter never
				// holds null.
				if (obj.getUser_list() != null && obj.getUser_list().size() > 0) {
					userList = obj.getUser_list();
				} else if (userList != null) {
					userList.clear();
				} else {
					// nothing loaded yet, show an empty list
					userList = new ArrayList<UserListItem>();
				}
				// The adapter is created on the first response and reused afterwards; setItems
				// triggers the redraw.
				if (adapter == null) {
					adapter = new UserListAdapter(userList);
					listView.setAdapter(adapter);
				} else {
					adapter.setItems(userList);
				}
			}
		});
	}
	
	class UserListAdapter extends BaseAdapter {
		private List<UserListObject.UserListItem> items;
		
		public UserListAdapter(List<UserListObject.UserListItem> items) {
			this.items = items;
		}
		public void setItems(List<UserListItem> items) {
			this.items = items;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Rows are recycled. A row is inflated and its child views cached in a ViewHolder tag
			// only when no convertView is supplied.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_code_user_item, parent, false);
				holder.icon = (ImageView) view.findViewById(R.id.codeuser_icon);
				holder.usernameView = (TextView) view.findViewById(R.id.codeuser_username);
				holder.userIdView = (TextView) view.findViewById(R.id.codeuser_userid);
				
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			UserListItem item = items.get(position);
			// Each row loads its image from the URL returned by getIcon_140() into the cached icon
			// view.
			ImageLoader3.getInstance(getActivity()).displayImage(item.getIcon_url().getIcon_140(), holder.icon);
			holder.usernameView.setText(item.getUser_name());
			holder.userIdView.setText(item.getUser_id());
			
			return view;
		}
	}
	class ViewHolder {
		ImageView icon;
		TextView usernameView;
		TextView userIdView;
	}
}
