/*
 * Lets a parent decide which channels a family member sees. onCreate reads the member's userid
 * from the intent and the channel type tree; onResume then builds one ViewPager page per child
 * category, and each page fetches that category's programs into a ListView. Each row's SlideSwitch
 * is on when is_hide is 0. Turning a switch off calls set_hide, and turning it on calls
 * cancel_hide. On ret 0 the row's switch and the item's is_hide are updated locally, to 2 for
 * hidden or 0 for shown. Items with is_hide 1 can't be re-enabled from here; a tip is shown
 * instead.
 */
package com.melsadex.join.homed.mobile.pingyao.parent;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.request.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.pingyao.BasePageIndicatorActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.SlideSwitch;
import com.melsadex.join.homed.mobile.pingyao.widget.TabPageIndicator;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//AddChannelActivity分为顶部的TabPagerIndicator和ListView组成
// TabPagerIndicator的每个tab对应一个ListView
// listview显示每个栏目下所有的频道

public class AddChannelActivity extends BasePageIndicatorActivity {

	//AddChannelActivity顶部的TabPagerIndicator，包含了所有的ListView
	TabPageIndicator indicator;
	ViewPager pager;
	ChannelPagerAdapter pagerAdapter;
		
	TypeListObject.TypeChildren typeChildren; // 频道栏目，每个子栏目对应一个tab
	private String userId;
	private String selectedId;
	/**
	 * Page count and titles come straight from typeChildren, so it must be non-null before this
	 * adapter is created; onResume ensures that.
	 */
	class ChannelPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return typeChildren.getChildren().size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a fresh ListView and a fresh request for its category; pages the
			// pager destroys and rebuilds fetch again.
			View view = LayoutInflater.from(container.getContext()).inflate(R.layout.homed_listview, container,
					false);
			ListView listView = (ListView) view;
			TypeListObject.TypeChildren  channelType = typeChildren.getChildren()
					.get(position);
			loadChannels(listView, channelType.getId());
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated view itself, so identity is the match.
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return typeChildren.getChildren().get(position).getName();
		}

	}

	// listview中，每个item对应一个program
	class ChannelListAdapter extends BaseListAdapter {

		List<ProgramListObject.ProgramListItem> items;
		ListView listView;

		public ChannelListAdapter(Context context,
				List<ProgramListObject.ProgramListItem> programs,
				ListView listView) {
			super(context, 0, programs);
			this.items = programs;
			this.listView = listView;
		}

		public ProgramListObject.ProgramListItem getProgramItem(int position) {
			return items.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getProgramItem(position);
		}

		/**
		 * Rows are recycled, so the switch state and the listener are set again on every bind, and
		 * the listener captures this bind's position and item.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null)
				view = convertView;
			else
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_add_channel, parent, false);
			final ProgramListObject.ProgramListItem item = getProgramItem(position);
			TextView channelNameView = (TextView) view.findViewById(R.id.channel_name);
			final SlideSwitch slideSwitch = (SlideSwitch) view.findViewById(R.id.slide_switch);
			slideSwitch.setNeedCallbackWhenChangeStatus(false);
			channelNameView.setText(getProgramItem(position).getName());
			// Only is_hide 0 shows as on; both 1 and 2 show as off.
			slideSwitch.setState(item.getIs_hide()==0?true:false);
			if(position<15)
				Log.d(AddChannelActivity.class.getSimpleName(), "---------name hide:"+item.getName()+"  "+item.getIs_hide());
			slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
				
				@Override
				public void onClose() {
					// Records the touched channel before deciding, even when nothing is sent.
					selectedId = item.getId();
					// Only a visible channel (is_hide 0) is sent a hide request; closing an
					// already hidden one does nothing.
					if(item.getIs_hide()!=0)
					{
						return ;
					}else{
						//关
						setChannelHidden(position,item,true,listView);
					}
				}
				
				@Override
				public void onOpen() {
					selectedId = item.getId();
					if(item.getIs_hide()==0)
					{
						return ;
					}else if(item.getIs_hide()==1)
					{
						showTip("该成员已对此频道隐藏，您无法取消其隐藏");
						slideSwitch.setState(false);
						return ;
					}else{
						//开
						setChannelHidden(position,item,false,listView);
					}
				}
			});
			return view;
		}
	}
	
	/**
	 * Sends nothing when the item has no id or no userid came with the intent; the row then keeps
	 * the state the user slid it to.
	 */
	private void setChannelHidden(final int position,final ProgramListObject.ProgramListItem item,final boolean hide,final ListView listView)
	{
		if (item==null || TextUtils.isEmpty(item.getId())) {
			return;
		}
		if(TextUtils.isEmpty(userId))
		{
			return ;
		}
		
		// The hide flag picks the endpoint: set_hide when true, cancel_hide when false, both for
		// the same user and channel.
		String url = AppConfig.serverAddress +(hide?"media/channel/set_hide?accesstoken=":"media/channel/cancel_hide?accesstoken=") + AppConfig.accessToken
				+ "&userid=" + userId+ "&chnlid="+item.getId();

		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {
					public void onResponse(String content) {

						// Runs before the result is checked, so the pager refreshes on success,
						// failure and parse errors alike.
						pagerAdapter.notifyDataSetChanged();
						if (content != null) {
							System.err.println("content:" + content);
							try {
								JSONObject json = new JSONObject(content);
								int ret = json.getInt("ret");
								if(ret!=0) //失败
								{
									Toast.makeText(AddChannelActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
								}else{
									// ListView的子View只包含可见项，需按首个可见位置换算
									View child = listView.getChildAt(position - listView.getFirstVisiblePosition());
									if (child != null) {
										SlideSwitch slideSwitch = (SlideSwitch)child.findViewById(R.id.slide_switch);
										// A row scrolled out of view has no child, so only the
										// item's flag changes and the next bind draws the new
										// state.
										slideSwitch.setState(!hide);
									}
									// Hidden items become 2, not 1, so a later onOpen on this row
									// goes to cancel_hide instead of showing the tip.
									item.setIs_hide(hide?2:0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(AddChannelActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_channel);
		this.userId = getIntent().getStringExtra("userid");
		this.typeChildren = MobileApplication.findType(AppConfig.channelTypeId);
		this.indicator = (TabPageIndicator) findViewById(R.id.channel__indicator);
		this.pager = (ViewPager) findViewById(R.id.channel_pager);
		TextView backView = (TextView) findViewById(R.id.title_back);
		ViewStyler.style(backView);
		TextView titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("频道显示管理");
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (typeChildren == null)
			return;

		// The adapter and indicator are wired only on the first resume; later resumes just refresh
		// the pages.
		if (pagerAdapter == null) {
			this.pagerAdapter = new ChannelPagerAdapter();
			pager.setAdapter(pagerAdapter);
			indicator.setViewPager(pager);
		}
		else
			pagerAdapter.notifyDataSetChanged();
	}

	protected void loadChannels(final ListView listView, int labelId) {
		String url = AppConfig.serverAddress + "homed/program/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.accessToken);
		params.put("userid", userId);
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("chnlsize", AppConfig.channelPosterSize + "|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");
		// Requests only the first page of up to 99 programs for this category; anything beyond
		// that is not shown.
		params.put("pageidx", "1");
		params.put("pagenum", "99");
		params.put("label", labelId + "");
		
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new JSONApiHelper.StringResponseListener() {

					public void onResponse(String content) {
						if(content!=null)
						{
							Gson gson = new GsonBuilder().create();
							ProgramListObject programList = gson.fromJson(
									content, ProgramListObject.class);
							// An empty or missing list sets no adapter, so the page stays blank; a
							// null response is ignored the same way.
							if (programList.getList() != null
									&& programList.getList().size() > 0) {
								final List<ProgramListObject.ProgramListItem> programs = programList.getList();
								
								// View.post runs the adapter change on the UI thread, whatever
								// thread the response arrives on.
								listView.post(new Runnable(){
									@Override
									public void run() {
										listView.setAdapter(new ChannelListAdapter(AddChannelActivity.this,
												programs, listView));										
									}
								});

							}
						}
						
					}
				});
	}
	
	public void showTip(String tip)
	{
		// Shows the tip through MessageDialog type 106 under a fixed fragment tag.
		MessageDialog dialog = MessageDialog.create(106, tip);
		dialog.show(this.getSupportFragmentManager(),
				"autotipDialog");		
	}
}
