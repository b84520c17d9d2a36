/*
 * A popup that lists other screenings of the same film on the same date as the plan passed in. The
 * constructor inflates the layout, sizes the window, wires the ways to dismiss it and starts an
 * asynchronous fetch. When the response arrives, it is parsed with Gson and bound through a
 * QuickAdapter, and the loading view is hidden. Pressing buy on a row opens SeatChooseActivity for
 * that screening and finishes the hosting activity, so the context must be an Activity.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.gson.cinema.CinemaPlansObject;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.mobile.application.MobileApplication;
import com.joanzapata.adapter.BaseAdapterHelper;
import com.joanzapata.adapter.QuickAdapter;

import java.util.ArrayList;

public class PopPlansChange extends PopupWindow{

	View view;
	Context mContext;
	/**
	 * filmNo and date are copied from the given plan and become the last two path segments of the
	 * plans URL.
	 */
	public String filmNo;
	public String date;
	QuickAdapter<CinemaPlansObject.PlansInfo> adapter;
	ListView listview;
	
	public PopPlansChange(Context context, CinemaPlansObject.PlansInfo movie) {
			LayoutInflater inflater = 
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			view = inflater.inflate(R.layout.dialog_change_plans, null);
			mContext = context;
			setContentView(view);
			setOutsideTouchable(true);
			
			filmNo = movie.getFilmNo();
			date = movie.getFeatureDate();
			// The height is a fixed 800 pixels and does not depend on screen size.
			setHeight(800);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// The list view is looked up before getPlans starts, because the response handler sets
			// its adapter.
			listview = (ListView)view.findViewById(R.id.listview);
			getPlans();
			view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					
				}
			});
			// A touch anywhere on the content view closes the popup, and returning false leaves
			// the event unconsumed.
			view.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					dismiss();
					 return false;
				}
			});
	}
	
	
    private void getPlans() {
    	
    	// The URL has the shape .../PYCinema/ws/cinema/plans/{filmNo}/{date}, and the request
    	// sends no parameters and no token.
    	String url = MobileApplication.pyticketUrl + "PYCinema/ws/cinema/plans/" + filmNo + "/" + date;
		JSONApiHelper.callJSONAPI(mContext, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String content) {
					Gson gson = new Gson();
				
					CinemaPlansObject plansObject = gson.fromJson(content,  CinemaPlansObject.class);
					// The list is filled only when resultCode is "0". Otherwise the loading view
					// stays visible, and a null body, which Gson parses to null, is ignored.
					if(plansObject != null && plansObject.getResultCode().equals("0"))
					{
					    ArrayList<CinemaPlansObject.PlansInfo> cinemaList = (ArrayList<CinemaPlansObject.PlansInfo>) plansObject.getCinemaPlans();
					    adapter = new QuickAdapter<CinemaPlansObject.PlansInfo>(mContext,R.layout.list_item_cinema_plans, cinemaList) {
							@Override
							protected void convert(
									BaseAdapterHelper helper,
									final CinemaPlansObject.PlansInfo item) {
								helper.setText(R.id.start_time, item.getFeatureTime());
								// The end label is getTotalTime followed by "结束".
								helper.setText(R.id.end_time, item.getTotalTime()+"结束");
								helper.setText(R.id.language, item.getCopyLanguage() + item.getCopyType());
								helper.setText(R.id.address, item.getHallName());
								// The price goes through Float.valueOf, so "35" shows as "￥ 35.0"
								// and a non-numeric value throws NumberFormatException.
								helper.setText(R.id.price, "￥ " + Float.valueOf(item.getAppPric()));
								helper.setOnClickListener(R.id.buy, new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext,
												SeatChooseActivity.class);
										// The whole plan goes in as the "film" extra, and its
										// featureAppNo goes separately as "appNo".
										intent.putExtra("film", item);
										intent.putExtra("appNo", item.getFeatureAppNo());
										// The activity that hosts the popup is finished after the
										// seat screen starts, and the cast fails if mContext is
										// not an Activity.
										mContext.startActivity(intent);
										((Activity) mContext).finish();
									}
								});
							}
					    };
					    listview.setAdapter(adapter);
					    // The loading indicator is hidden only after the adapter is attached.
					    view.findViewById(R.id.loading).setVisibility(View.GONE);
					}
			}
		});
    	
	}
	
	
}
