/*
 * Shows a personal-center screen: a user header, four order-status tabs with counts, and a
 * ViewPager whose four pages each hold an OrderStatusFragment for one status type. onCreateView
 * inflates the layout, wires the views and tabs, and registers a broadcast receiver. onResume then
 * either shows a logged-out header or fetches the profile icon and the four order counts over
 * HTTP. Page index and status type differ: pages 0, 1, 2 and 3 carry types "1", "2", "3" and "0",
 * and a count request for a type updates that same tab's counter. Broadcasts whose action is a
 * type code re-fetch the affected counts, and "000" closes the host activity.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.gson.taobao.OrderinfoObject;
import com.melsadex.join.homed.gson.taobao.OrderinfoObject.Orderinfo;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.mobile.pingyao.widget.RoundImageView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.List;

public class MyCenterFragment1 extends BaseFragment {
	
	//标题栏
	private TextView titleBack,titleText;
	private RoundImageView iconView;
	private TextView userName;
	private View userLayout;
	// 四个订单状态标签和数量
	private TextView unpayCount,unreceiveCount, uncommonCount,completeCount;
	// 订单状态切换标签
	private TextView unpayTab,unreceiveTab,uncommonTab,completeTab;
	//订单状态容器
	private ViewPager orderPager;
	/**
	 * Holds the last parsed profile response; it is replaced on each loadUserInfo callback and
	 * read only there.
	 */
	UserInfoObject userInfo;
	
	/**
	 * Tab titles in page order; the array length, 4, sets the page count and bounds getPageTitle.
	 */
	private static final String[] statusTitles = new String[] { "待付款", "待收货",  "待评价",  "已完成"};
	/**
	 * These strings serve as the "type" argument of each page fragment and as broadcast action
	 * names; the request URL uses the int form of the same values.
	 */
	private final String codeZero = "0";
	private final String codeOne = "1";
	private final String codeTwo = "2";
	private final String codeThree = "3";
	public final String TAG = MyCenterFragment1.class.getSimpleName();
	View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because bindTabListeners and the page-change listener look up the tab
		// layouts and underlines through it. initViews must also run before bindTabListeners,
		// which needs orderPager.
		rootView=inflater.inflate(R.layout.fragment_mycenter1, container, false);
		initViews(rootView);
		bindTabListeners();
		// A receiver is registered each time the view is created and unregistered with the view.
		// Its actions are the four type codes plus "000".
		mOrderActionReceiver = new OrderActionReceiver();
        IntentFilter actionFilter = new IntentFilter();  
        actionFilter.addAction(codeOne);
        actionFilter.addAction(codeTwo);
        actionFilter.addAction(codeThree);
        actionFilter.addAction(codeZero);
        actionFilter.addAction("000");
    
        // Registered on the host activity with no handler, so onReceive runs on the main thread
        // and can update the count views directly.
        getActivity().registerReceiver(mOrderActionReceiver, actionFilter);  
		return rootView;

	}
	
	/**
	 * 从服务器加载订单json
	 * 更新对应状态的订单数量 
	 */
	private void loadOrderCount(final int type){
		// Type is 0 to 3 and goes into the query after AppConfig.cardId; with type 2, for example,
		// the URL ends in "&type=2" and the reply updates unreceiveCount.
		String url =  MobileApplication.tbpyUrl+"dlShopping/tvshopping/showOrderList?cardId="+AppConfig.cardId+"&type="+type;
		JSONApiHelper.callJSONAPI(getActivity(), CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				// A null body, or one without "respCode", is ignored and the count text stays as
				// it was.
				if (null != response && response.contains("respCode")) {
					Gson gson = new Gson();
					OrderinfoObject orderObject = gson.fromJson(response, OrderinfoObject.class);
					
					// Only respCode "00" counts as success; the number shown is the size of the
					// returned order list.
					if(orderObject.getRespCode().equals("00")){
						List<Orderinfo> items =orderObject.getOrderList();
						switch (type) {
						case 1:
							unpayCount.setText(""+items.size());
							break;
						case 2:
							unreceiveCount.setText(""+items.size());
							break;
						case 3:
							uncommonCount.setText(""+items.size());
							break;
						case 0:
							completeCount.setText(""+items.size());
							break;

						// Any type outside 0 to 3 falls through here and changes nothing.
						default:
							break;
						}
					}
				}
			}
		});
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(View view){
		titleBack=(TextView) view.findViewById(R.id.title_back);
    	ViewStyler.applyStyle(titleBack);
    	titleText=(TextView) view.findViewById(R.id.title_text);
    	titleText.setText("个人中心");
    	titleBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		iconView=(RoundImageView) view.findViewById(R.id.mycenter_icon);
		userName=(TextView) view.findViewById(R.id.user);
		userLayout=view.findViewById(R.id.userView);
		userLayout.setOnClickListener(userClickListener);
		unpayCount = (TextView) view.findViewById(R.id.count1);
		unreceiveCount = (TextView) view.findViewById(R.id.count2);
		uncommonCount = (TextView) view.findViewById(R.id.count3);
		completeCount = (TextView) view.findViewById(R.id.count4);
		unpayTab = (TextView) view.findViewById(R.id.tv_unpay);
		unreceiveTab = (TextView) view.findViewById(R.id.tv_unreceive);
		uncommonTab = (TextView) view.findViewById(R.id.tv_uncommon);
		completeTab = (TextView) view.findViewById(R.id.tv_complete);
		orderPager = (ViewPager) view.findViewById(R.id.order_pager);
		// Uses the child fragment manager, so the page fragments belong to this fragment rather
		// than the activity.
		OrderPagerAdapter adapter = new OrderPagerAdapter(getChildFragmentManager());
		orderPager.setAdapter(adapter);
		
		// The host activity's intent can open the screen on page 1, the to-receive tab, by
		// carrying payState true; without that extra the pager stays on page 0.
		Intent intent=getActivity().getIntent();
		boolean payState=intent.getBooleanExtra("payState", false);
		if(payState){
			orderPager.setCurrentItem(1);
		}
	}
	OnClickListener userClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			// A userId of zero or below is treated as logged out, so tapping the header opens
			// login; otherwise it opens the account screen.
			if(AppConfig.userId<=0)
			intent = new Intent(getActivity(),LoginActivity.class);
			else
			intent = new Intent(getActivity(),MyCenterActivity2.class);
			startActivity(intent);
		}
	};
	
	private void loadUserInfo(){
		// The access token goes in the query string. The callback only loads the icon, while the
		// name comes from AppConfig.accountName in onResume.
		final String url = AppConfig.accountServerUrl+"account/user/get_info?accesstoken=" + AppConfig.accessToken;
		JSONApiHelper.callJSONAPI(getActivity(), CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String response) {
				if(null != response){
					Gson gson = new Gson();
		        	userInfo = gson.fromJson(response, UserInfoObject.class);
		        	// The icon_140 URL is loaded only when ret is 0; any other ret leaves the
		        	// current image in place.
		        	if (userInfo.getRet() == 0) {
						ImageLoader3.getInstance(getActivity())
								.loadImage(userInfo.getIcon_url().getIcon_140(),
										iconView);
					}
				}
			}
		});
	}
	
	/**
	 * 为tab标签设置点击和滑动的监听器 
	 */
	private void bindTabListeners() {
		
		// Each tap only moves the pager; the highlight then changes through the page-change
		// listener below.
		rootView.findViewById(R.id.layout_unpay).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				orderPager.setCurrentItem(0);
			}
		});
		rootView.findViewById(R.id.layout_unreceive).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				orderPager.setCurrentItem(1);
			}
		});
		rootView.findViewById(R.id.layout_uncommon).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				orderPager.setCurrentItem(2);
			}
		});
		rootView.findViewById(R.id.layout_complete).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				orderPager.setCurrentItem(3);
			}
		});

		// Highlighting is done in onPageScrolled, while onPageSelected is left empty.
		orderPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// ViewPager passes the leftmost visible page as position, so during a swipe the
				// highlight follows that page. Moving from page 1 toward 2 keeps tab 1 red until
				// the scroll settles, while moving from 2 back toward 1 switches at once.
				switch (position) {
				// Each case paints its own tab and count cart_red, paints the other three color_b,
				// and shows only its own underline.
				case 0:
					
					unpayTab.setTextColor(getResources().getColor(R.color.cart_red));
					completeTab.setTextColor(getResources().getColor(R.color.color_b));
					uncommonTab.setTextColor(getResources().getColor(R.color.color_b));
					unreceiveTab.setTextColor(getResources().getColor(R.color.color_b));
					
					unpayCount.setTextColor(getResources().getColor(R.color.cart_red));
					unreceiveCount.setTextColor(getResources().getColor(R.color.color_b));
					uncommonCount.setTextColor(getResources().getColor(R.color.color_b));
					completeCount.setTextColor(getResources().getColor(R.color.color_b));
					
					rootView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.line2).setVisibility(View.INVISIBLE);
					rootView.findViewById(R.id.line3).setVisibility(View.INVISIBLE);
					rootView.findViewById(R.id.line4).setVisibility(View.INVISIBLE);
					break;
					
				case 1:
					unreceiveTab.setTextColor(getResources().getColor(R.color.cart_red));
					unpayTab.setTextColor(getResources().getColor(R.color.color_b));
					uncommonTab.setTextColor(getResources().getColor(R.color.color_b));
					completeTab.setTextColor(getResources().getColor(R.color.color_b));
					
					unreceiveCount.setTextColor(getResources().getColor(R.color.cart_red));
					unpayCount.setTextColor(getResources().getColor(R.color.color_b));
					uncommonCount.setTextColor(getResources().getColor(R.color.color_b));
					completeCount.setTextColor(getResources().getColor(R.color.color_b));
					
					rootView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.line1).setVisibility(View.INVISIBLE);
					rootView.findViewById(R.id.line3).setVisibility(View.INVISIBLE);
					rootView.findViewById(R.id.line4).setVisibility(View.INVISIBLE);
					break;
					
				case 2:
					uncommonTab.setTextColor(getResources().getColor(R.color.cart_red));
					unpayTab.setTextColor(getResources().getColor(R.color.color_b));
					completeTab.setTextColor(getResources().getColor(R.color.color_b));
					unreceiveTab.setTextColor(getResources().getColor(R.color.color_b));
					
					uncommonCount.setTextColor(getResources().getColor(R.color.cart_red));
					unpayCount.setTextColor(getResources().getColor(R.color.color_b));
					unreceiveCount.setTextColor(getResources().getColor(R.color.color_b));
					completeCount.setTextColor(getResources().getColor(R.color.color_b));
					
					rootView.findViewById(R.id.line3).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.line1).setVisibility(View.INVISIBLE);
					rootView.findViewById(R.id.line2).setVisibility(View.INVISIBLE);
					rootView.findViewById(R.id.line4).setVisibility(View.INVISIBLE);
					break;
					
				case 3:
					completeTab.setTextColor(getResources().getColor(R.color.cart_red));
					unpayTab.setTextColor(getResources().getColor(R.color.color_b));
					unreceiveTab.setTextColor(getResources().getColor(R.color.color_b));
					uncommonTab.setTextColor(getResources().getColor(R.color.color_b));
					
					completeCount.setTextColor(getResources().getColor(R.color.cart_red));
					unpayCount.setTextColor(getResources().getColor(R.color.color_b));
					unreceiveCount.setTextColor(getResources().getColor(R.color.color_b));
					uncommonCount.setTextColor(getResources().getColor(R.color.color_b));
					
					rootView.findViewById(R.id.line4).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.line1).setVisibility(View.INVISIBLE);
					rootView.findViewById(R.id.line2).setVisibility(View.INVISIBLE);
					rootView.findViewById(R.id.line3).setVisibility(View.INVISIBLE);
					
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageSelected(int position) {}
		});
	}

	/**
	 * 显示订单状态的viewpager的适配器 
	 *
	 */
	class OrderPagerAdapter extends FragmentPagerAdapter{

		public OrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return statusTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new OrderStatusFragment();
			Bundle orderBundle = new Bundle();
			// The nested ternary maps page index to type code: 0 gives "1", 1 gives "2", 2 gives
			// "3", and any other index, here only 3, gives "0".
			orderBundle.putString("type", position==0?codeOne:(position==1?codeTwo:(position==2?codeThree:codeZero)));
			fragment.setArguments(orderBundle);
			return fragment;
		}
		

		@Override
	    public CharSequence getPageTitle(int position) {
	        // The modulo keeps the lookup in range; with four pages, positions 0 to 3 map to
	        // themselves.
	        return statusTitles[ position % statusTitles.length];
	      }
	}
	
	@Override
	public void onDestroyView() {
		// Unregistering before super pairs with the registration in onCreateView, so a recreated
		// view does not leave an extra receiver on the activity.
		getActivity().unregisterReceiver(mOrderActionReceiver);
		super.onDestroyView();
	}

	OrderActionReceiver mOrderActionReceiver;

	@Override
	public void onResume() {
		// When logged out it shows the default image and the login label and requests nothing, so
		// the order counts keep their earlier text.
		if(AppConfig.userId<=0){
			iconView.setImageResource(R.drawable.image_default);
			userName.setText("登录");
		}else{
			loadUserInfo();
			userName.setText(AppConfig.accountName);
			// Fires four independent requests for types 0 to 3; their callbacks can arrive in any
			// order, and each updates only its own counter.
			for (int i = 0; i < 4; i++) {
				loadOrderCount(i);
			}
		}
		super.onResume();
	}
	class OrderActionReceiver extends BroadcastReceiver {    
	     @Override  
        public void onReceive(Context context, Intent intent) { 
	    	 // Action "1" refreshes only the to-pay count. Action "2" refreshes types 2 and 3, and
	    	 // action "3" refreshes types 3 and 0, so the count of the following tab is fetched
	    	 // again too.
	    	 if(intent.getAction().equals(codeOne)){
	    		 loadOrderCount(1);
	    		 
	    	 }else if(intent.getAction().equals(codeTwo)){
	    		 loadOrderCount(2);
	    		 loadOrderCount(3);
	    		  
	    	 }else if(intent.getAction().equals(codeThree)){
	    		 loadOrderCount(3);
	    		 loadOrderCount(0);
	    	 }else if(intent.getAction().equals(codeZero)){
	    		 loadOrderCount(0);
	    		  
	    	 }else if(intent.getAction().equals("000")){
	    		// Action "000" finishes the host activity instead of refreshing any count.
	    		getActivity().finish();
	    	 }
	        
        }      
	}  
}
