/*
 * Lists a room's managers in a pull-to-refresh list and lets each row remove that manager.
 * initViews wires the refresh handler, installs an empty adapter and starts the first load.
 * loadManagers fetches JSON for the room, parses it, and then either swaps the adapter's list or
 * switches to the empty view. A cancel tap in a row calls cancelManager, which on success shows a
 * toast and reloads the list. onCreateView reads the room id from the arguments before calling
 * initViews, because the first load needs it.
 */
package com.melsadex.join.mobile.live.anchor;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.mobile.live.utils.JsonUtils;
import com.melsadex.join.mobile.live.BaseFragment;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.api.LiveApi;
import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.mobile.live.entity.BaseResponse;
import com.melsadex.join.mobile.live.entity.RoomManagerResponse;
import com.melsadex.join.protocol.a7.ServiceHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class RoomMangerFragment extends BaseFragment{
	
	private ListView listView;
	private ManagerAdapter adapter;
	PtrFrameLayout refreshLayout;
	private View emptyView;
	private String roomId;
	private TextView emptyText;
	public static RoomMangerFragment newInstance(String roomId){
		RoomMangerFragment fragment=new RoomMangerFragment();
		Bundle bundle=new Bundle();
		bundle.putString("roomid", roomId);
		fragment.setArguments(bundle);
		return fragment;
	}
	private void initViews(View rootView){
		refreshLayout = (PtrClassicFrameLayout)rootView
				.findViewById(R.id.ptr_homed_latout);
		refreshLayout.setPtrHandler(new PtrHandler() {
			

			@Override 
			public void onRefreshBegin(PtrFrameLayout frame) {
				// refreshComplete is posted 300 ms later whether or not the request has answered,
				// so the refresh header closes on a timer and not on the response.
				loadManagers();
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshLayout.refreshComplete();
					}
				}, 300);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// A pull starts a refresh only when the content is scrolled to its top, following
				// the library's default check.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		listView = (ListView) rootView.findViewById(R.id.message_listview);
		// The list starts empty, so getCount is 0 until the first response arrives.
		adapter = new ManagerAdapter(new ArrayList<RoomManagerResponse.Manager>());
		listView.setAdapter(adapter);
		emptyView = rootView.findViewById(R.id.layout_empty);
		emptyText = (TextView) rootView.findViewById(R.id.tv_no_data);
		loadManagers();
	}
	
	/**
	 * The manager's numeric userId is sent as a string. The callback runs asynchronously and may
	 * arrive after the fragment has left its activity.
	 */
	private void cancelManager(final RoomManagerResponse.Manager manager){
		LiveApi.getInstance().assignRoomManager(roomId, manager.userId+"", 1, BaseResponse.class, new ServiceHelper.ResponseCallback<BaseResponse>() {

			@Override
			public void onResponse(boolean success, BaseResponse response) {
				// Returning here avoids calling getResources or showing toasts on a fragment that
				// is no longer attached.
				if (null == getActivity()) {
					return;
				}
				if (response==null) {
					ToastUtils.show(getActivity(), getResources().getString(R.string.operation_fail));
					return;
				}
				// Only ret 0 counts as success; a non-zero ret and a null response both show the
				// same failure toast.
				if(response.ret==0){
					// The manager's nickname fills the placeholder in the format string.
					ToastUtils.show(getActivity(), String.format(getResources().getString(R.string.cannel_somebody_room_manger), manager.nickname));
					// The list is reloaded from the server instead of the row being removed
					// locally. If no managers remain, the reload switches to the empty view.
					loadManagers();
				}else{
					ToastUtils.show(getActivity(), getResources().getString(R.string.operation_fail));
				}
				
			}
		});
	}
	private void loadManagers(){
		LiveApi.getInstance().getRoomManagerList(roomId, new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String json) {
				if(json!=null){
					RoomManagerResponse  response = JsonUtils.fromJson(json, RoomManagerResponse.class);
					// Null JSON, a failed parse, a null list and an empty list all end in
					// showEmpty; only a non-empty list replaces the adapter's data.
					if(response!=null&&response.managerList!=null&&response.managerList.size()>0){
						adapter.setManagers(response.managerList);
					}else{
						showEmpty();
					}
				}else{
					showEmpty();
				}
			}
		});
			
	}
	
	/**
	 * Hides the whole refresh layout, including the list, and shows the empty layout with a fixed
	 * message.
	 */
	private void showEmpty() {
		refreshLayout.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		emptyText.setText("暂无房间管理员");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_message_list, container, false);
		roomId=getArguments().getString("roomid");
		initViews(rootView);
 		return rootView;
	}
	
	
	
	/**
	 * The adapter holds the list object it is given, not a copy; setManagers replaces that
	 * reference and triggers a redraw.
	 */
	class ManagerAdapter extends BaseAdapter{
		List<RoomManagerResponse.Manager> managers=new ArrayList<RoomManagerResponse.Manager>();
		public ManagerAdapter(List<RoomManagerResponse.Manager> managers){
			this.managers=managers;
		}
		public RoomManagerResponse.Manager getManager(int index){
			return managers.get(index);
		}
		public void setManagers(List<RoomManagerResponse.Manager> managers){
			this.managers=managers;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return managers.size();
		}

		@Override
		public Object getItem(int position) {
			return getManager(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows cannot be told apart by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RoomManagerResponse.Manager manager=getManager(position);
			ManagerViewHolder holder=null;
			// This is the view-holder pattern: findViewById runs only when a row is first
			// inflated, and recycled rows reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.list_item_gag, parent, false);
				holder = new ManagerViewHolder();
				holder.headerImg = (ImageView) convertView
						.findViewById(R.id.header_img);
				holder.nickName = (TextView) convertView
						.findViewById(R.id.nick_name);
				holder.operationTime = (TextView) convertView
						.findViewById(R.id.operation_time);
				holder.cancelButton = (TextView) convertView
						.findViewById(R.id.cancel_gag);
				convertView.setTag(holder);
			} else {
				holder = (ManagerViewHolder) convertView.getTag();
			}
			// Each binding resets the image, text, colours and click listener, because a recycled
			// row still carries the previous manager's values.
			Glide.with(RoomMangerFragment.this).load(manager.avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.headerImg);
			 holder.cancelButton.setText(R.string.cancel_room_manger);
			 // The cast requires the button's background from the row layout to be a
			 // GradientDrawable; otherwise getView throws ClassCastException.
			 GradientDrawable drawable = (GradientDrawable) holder.cancelButton
						.getBackground();
				drawable.setColor(Color.WHITE);
				// The stroke width is 1 dp converted to pixels and truncated to an int.
				drawable.setStroke((int) AppConfig.dp2px(1.0F),
						getResources().getColor(AppConfig.themeColorRes));
				holder.cancelButton.setTextColor(getResources().getColor(AppConfig.themeColorRes));
				
				holder.nickName.setText(manager.nickname);
				// The time field in the row layout is not used for managers, so it is hidden.
				holder.operationTime.setVisibility(View.GONE);
				holder.cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener captures the manager bound in this call, so a recycled
						// row's button acts on the manager it currently shows.
						cancelManager(manager);
					}
				});
			return convertView;
		}
		class ManagerViewHolder {
			ImageView headerImg;
			TextView nickName;
			TextView operationTime;
			TextView cancelButton;
		}
		
	}
	
	

}
