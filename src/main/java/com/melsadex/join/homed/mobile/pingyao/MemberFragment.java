/*
 * Shows the family members linked to this device and lets an owner add members or review relevance
 * requests. onCreateView builds the list through initViews, which puts an enter-code header row
 * ahead of the member rows. Each onResume picks the login-prompt, no-family or loading state from
 * the static AppConfig fields, and only the logged-in, in-a-home case calls loadMembers. When the
 * logged-in user has role 1, it also reads a stored record and calls checkRelevanceApply, which
 * shows or hides the red dot. Both server calls skip the cache and update views from their
 * response callbacks.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.HeaderAdapter;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.FavoriteRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.RelevanceApplyList;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.mobile.pingyao.account.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.mobile.pingyao.account.MyCenterActivity;
import com.melsadex.join.homed.mobile.pingyao.account.UserInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.RoundImageView;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.util.DeviceInfo2;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemberFragment extends BaseFragment {
	
	/**
	 * Used as the log tag when the relevance apply response is logged.
	 */
	public static String tag = "MemberFragment";
	
	/**
	 * Replaced by the parsed list on each successful load and then handed to the adapter, so both
	 * refer to the same list.
	 */
	List<UserListObject.UserListItem> userList = new ArrayList<UserListObject.UserListItem>();
	
	private TextView addButton;
	private TextView titleBack;
	private TextView loginText;
	private TextView noFamily;
	private TextView redDot;
	
	private HFreeListView memberList;
	private MemberAdapter adapter;
	
	private View tipLogin;
	private String homeId;
	
	private View addCodeView;
	
	private TextView iconCode;
	private TextView iconEnter;
	private GifView loadingView;
	
	/**
	 * Shared by the title back button and the add button; adding opens ChangeInfoActivity with
	 * type 5.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				getActivity().onBackPressed();
				break;
			case R.id.member_add:
				
				Intent intent = new Intent(getActivity(), ChangeInfoActivity.class);
				intent.putExtra("type", 5);
				startActivity(intent);
				
				break;

			default:
				break;
			}
			
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_member, container, false);
		initViews(view);
		return view;
	}
	
	/**
	 * Keeps a reference to the list it is given rather than a copy; setItems swaps the reference
	 * and refreshes the rows.
	 */
	class MemberAdapter extends BaseAdapter{
		
		List<UserListObject.UserListItem> items = new ArrayList<UserListObject.UserListItem>();
		
		public MemberAdapter(List<UserListObject.UserListItem> items) {
			this.items = items;
		}
		public void setItems(List<UserListObject.UserListItem> items){
			this.items = items;
			notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MemberViewHolder holder;
			View view;
			// A new row is inflated and its holder is stored in the view tag; a recycled row gets
			// its holder back from that tag.
			if(convertView == null){
				holder = new MemberViewHolder();
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				view = inflater.inflate(R.layout.list_user_item, parent, false);
				holder.userIcon = (RoundImageView) view.findViewById(R.id.user_icon);
				holder.userName = (TextView) view.findViewById(R.id.user_username);
				holder.userId = (TextView) view.findViewById(R.id.user_userid);
				holder.moreButton = (TextView) view.findViewById(R.id.member_more);

				holder.editInfo = (TextView) view.findViewById(R.id.edit_info);
				ViewStyler.apply(holder.moreButton);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (MemberViewHolder) view.getTag();
			}
			UserListObject.UserListItem item = items.get(position);
			ImageLoader3.getInstance(getActivity()).loadImage(item.getIcon_url().getIcon_140(), holder.userIcon);
			
			// Role 0 hides the edit control; no other branch here changes its visibility.
			if(AppConfig.userRole == 0){
				holder.editInfo.setVisibility(View.INVISIBLE);//member没有够编辑权限
			}
			holder.userName.setText(item.getNick_name());
			holder.userId.setText(item.getUser_id());
			
			// The user id is compared as a string with AppConfig.userId + "", so id 12 matches
			// "12" and opens MyCenterActivity; another member's row opens UserInfoActivity only
			// for role 1, and for any other role the tap does nothing.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (items != null) {
						
						if (items.get(position) == null) {
							return;
						}
						if (items.get(position).getUser_id().equals(AppConfig.userId + "")) {
							//是自己
							Intent intent = new Intent(getActivity(), MyCenterActivity.class);
							startActivity(intent);
						}else{//他人
							if (AppConfig.userRole != 1) {
								//不是Owner
								return;
							}
						    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
						    intent.putExtra("nickname", items.get(position).getNick_name());
						    intent.putExtra("userid", items.get(position).getUser_id());
						    startActivity(intent);
						}
					}
				}
			});
			return view;
		}
		
	}
	
	class MemberViewHolder{
		RoundImageView userIcon;
		TextView userName;
		TextView userId;
		TextView moreButton;
		TextView editInfo;
		
	}
	
	
	/**
	 * Binds the title and add buttons to clickListener, hides add for role 0 or below or when
	 * logged out, and attaches a HeaderAdapter that holds the header row and then the member rows.
	 */
	private void initViews(View rootView){
		
		titleBack = (TextView) rootView.findViewById(R.id.title_back);
		ViewStyler.apply(titleBack);
		titleBack.setOnClickListener(clickListener);
		addButton= (TextView) rootView.findViewById(R.id.member_add);
		ViewStyler.apply(addButton);
		addButton.setOnClickListener(clickListener);
		 
		tipLogin = rootView.findViewById(R.id.tip_login);
		loginText = (TextView) rootView.findViewById(R.id.login_text);
		loginText.setText("登录账号可查看家庭成员");
		noFamily = (TextView) rootView.findViewById(R.id.nofamily);
				
		if (AppConfig.userRole <= 0 || (AppConfig.loginStatus == 0)){
			addButton.setVisibility(View.INVISIBLE);
		}
		
		
		TextView loginButton = (TextView) rootView.findViewById(R.id.textview_login);
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
		HeaderAdapter headerAdapter = new HeaderAdapter();
		memberList = (HFreeListView) rootView.findViewById(R.id.member_list);
		loadingView = (GifView) rootView.findViewById(R.id.loadingview);
		// Starts empty, so the list shows only the header row until loadMembers returns users.
		adapter = new MemberAdapter(new ArrayList<UserListObject.UserListItem>());
		
		headerAdapter.addAdapter(adapter);
		// Also sets the addCodeView, redDot and icon fields, so it must run before loadMembers or
		// checkRelevanceApply touches them.
		View enterCodeView = createEnterCodeView(headerAdapter);
		enterCodeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("outout");
				Intent intent = new Intent(getActivity(), ChangeInfoActivity.class);
				// Opens ChangeInfoActivity with type 15 when the header row is tapped.
				intent.putExtra("type", 15);
				startActivity(intent);
			}
		});
		
		memberList.setAdapter(headerAdapter);
		
	}
	private View createEnterCodeView(HeaderAdapter adapter){
		// Inflated against memberList without attaching it, so the row gets list layout params and
		// is added only through addHeaderView.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.entercode_item, memberList, false);
		
		addCodeView = view.findViewById(R.id.addCodeView);
		
		iconCode = (TextView) view.findViewById(R.id.icon_code);
		iconEnter = (TextView) view.findViewById(R.id.icon_enter);
		redDot = (TextView) view.findViewById(R.id.red_dot);
		ViewStyler.apply(redDot);
		ViewStyler.apply(iconCode);
		ViewStyler.apply(iconEnter);
		if (AppConfig.userRole <= 0 || (AppConfig.loginStatus == 0)){
			addCodeView.setVisibility(View.GONE);
		}
		
		adapter.addHeaderView(view);
		return view;
	}
	
	/**
	 * Fetches up to 10000 relevance requests for the current home, keeps only those with status 1,
	 * reverses them and compares the first item's relevance id with the stored record's value. For
	 * example, ids 7 (status 1), 8 (status 2) and 9 (status 1) leave [7, 9], which reverses to [9,
	 * 7]; a record value of "9" hides the dot and "7" shows it.
	 */
	private void checkRelevanceApply(final FavoriteRecord record) {
		
		String getListUrl = AppConfig.accessServerUrl + "account/home/get_relevance_apply_list?homeid=" + AppConfig.homeId + "&pageidx=1&pagenum=10000&accesstoken="
				+ AppConfig.accessToken;
		
		JSONApiHelper.callJSONAPI(MobileApplication.app, JSONApiHelper.CallbackType.NoCache, getListUrl, null, new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String response) {
				// A null response leaves the red dot as it was.
				if(response != null){
					Log.i(tag, response);
					Gson gson = new Gson();
					RelevanceApplyList applyList = gson.fromJson(response, RelevanceApplyList.class);
					List<RelevanceApplyList.ApplyListItem> applyItems = applyList.getApply_list();
					if(applyItems == null) {
						redDot.setVisibility(View.GONE);
						return;
					}
					// Non-pending items are gathered first and removed afterwards, because
					// removing from applyItems while iterating it would throw
					// ConcurrentModificationException.
					List<RelevanceApplyList.ApplyListItem> removeList = new ArrayList<RelevanceApplyList.ApplyListItem> ();
					for(RelevanceApplyList.ApplyListItem item : applyItems) {
						if(item.getStatus() != 1) {
							//只显示申请中状态的消息
							removeList.add(item);
						}
					}
					applyItems.removeAll(removeList);
					if(applyItems == null || applyItems.size() < 1) {
						
						redDot.setVisibility(View.GONE);
						return;
					}
					// Reversing puts the item that came last in server order at index 0.
					Collections.reverse(applyItems);
					String relevanceId = "" + applyItems.get(0).getRelevance_id();
					if(record.getValue().equals(relevanceId)){//不显示小红点
						
						redDot.setVisibility(View.GONE);
					}else{
						redDot.setVisibility(View.VISIBLE);
					}
					
				}
				
			}
		});
		
	}
	/**
	 * Fetches page 1, up to 20 users, for this device's number with devicetype 3. The access token
	 * must come last because urlPrefix ends with "accesstoken=".
	 */
	public void loadMembers(){
		String urlPrefix = AppConfig.accessServerUrl + "account/user/get_list?deviceno="+DeviceInfo2.getDeviceNo(MobileApplication.app)+"&devicetype=3&pageidx=1&pagenum=20&accesstoken=";
		String getMembersUrl = urlPrefix + AppConfig.accessToken;
		JSONApiHelper.callJSONAPI(MobileApplication.app, JSONApiHelper.CallbackType.NoCache, getMembersUrl, null, new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String response) {
				if(response != null){
					System.out.println("MemberManagerFragment,getdata: " + response);
					// The loading animation is hidden only when a response arrives.
					loadingView.setHide();
					Gson gson = new Gson();
					 UserListObject result = gson.fromJson(response, UserListObject.class);
					 
					 
					 // homeId is set even when the response carries no user list.
					 homeId = "" + result.getHome_id();
					 if (result.getUser_list() == null) return;
					 userList = result.getUser_list();
					 // An empty list leaves the adapter showing whatever it showed before.
					 if (userList.size() != 0 ){
						 adapter.setItems(userList);
					 }
					 // The add button and the enter-code row use the same rule: fewer than two
					 // members, a role above 0 and a logged-in state. With one member and role 1
					 // both appear; with two members both are removed.
					 if (userList.size() < 2 && AppConfig.userRole > 0 && (AppConfig.loginStatus != 0)) {
						 addButton.setVisibility(View.VISIBLE);
					 }else{
						 addButton.setVisibility(View.GONE);
					 }
					 if (userList.size() < 2 && AppConfig.userRole > 0 && (AppConfig.loginStatus != 0)) {
						 addCodeView.setVisibility(View.VISIBLE);
					 }else {
						 addCodeView.setVisibility(View.GONE);
					 }
				}
			}
		});
	}
	/**
	 * Not logged in shows the login prompt; logged in with homeId 0 shows the no-family text;
	 * otherwise both are hidden and the members are loaded.
	 */
	@Override
	public void onResume() {
		if (AppConfig.loginStatus <= 0) {
			//未登录
			tipLogin.setVisibility(View.VISIBLE);
			noFamily.setVisibility(View.GONE);
		}else if (AppConfig.homeId == 0) {
			tipLogin.setVisibility(View.GONE);
			noFamily.setVisibility(View.VISIBLE);
		}else {
			tipLogin.setVisibility(View.GONE);
			noFamily.setVisibility(View.GONE);
			loadingView.setShow();
			loadMembers();
			
		}
		
		// Only a user with login status exactly 1 and role 1 checks requests; with no stored
		// record the red dot keeps its layout state.
		if(AppConfig.loginStatus == 1 && AppConfig.userRole == 1) {
			dbHelper dbhelper = dbHelper.getInstance(getActivity());
			FavoriteRecord record = dbhelper.getUpdateRecord(dbHelper.UpdateType.UpdateApplyRelevance, AppConfig.userId + "");
			if(record != null) {
				checkRelevanceApply(record);
			}
		}
		
		super.onResume();
	}

}
