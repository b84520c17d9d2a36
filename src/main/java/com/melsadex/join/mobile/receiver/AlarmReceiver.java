/*
 * Handles the order-alarm broadcast by showing a system-level dialog about the upcoming program,
 * with a 30 second countdown. When the countdown runs out, or on confirm, it opens VideoView_TV on
 * the order's channel; cancel only stops the countdown. Each alarm also fetches the order list
 * again and schedules an alarm for the next order far enough ahead. The dialog, the countdown view
 * and the tick handler are fields shared between onReceive and the button listeners.
 */
package com.melsadex.join.mobile.receiver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.utils.TimeFormatter;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_TV;
import com.melsadex.join.mobile.application.MobileApplication;

public class AlarmReceiver extends BroadcastReceiver {
	Context context;
	Handler handler;
	/**
	 * Drops by one per tick. The first tick shows 29s, and the thirtieth tick reaches 0 and
	 * launches playback about 30 seconds after the dialog appears.
	 */
	private int countdownSeconds = 30;
	private TextView countdownView;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("android.alarm.demo.action".equals(intent.getAction()))
		{
			this.context = context;
			final OrderListObject.OrderInfo info = (OrderListObject.OrderInfo)intent.getSerializableExtra("orderinfo");
			
			// The button listeners read handler only when clicked, which happens on the main
			// thread after onReceive has assigned it below.
			showAlarmDialog(info);
			fetchOrderList();
			
			handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg) {
					countdownSeconds--;
					// Clamps at 0 so the value never falls below the launch check.
					countdownSeconds = Math.max(0, countdownSeconds);
					if (countdownSeconds == 0)
					{
						if (alarmDialog != null)
							alarmDialog.dismiss();
						handler.removeMessages(0);
						
						Intent intent = new Intent(AlarmReceiver.this.context, VideoView_TV.class);
						intent.putExtra("channelid", info.getChnl_id());
						intent.putExtra("type",1);	
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Same extras as the confirm button, so timing out and confirming open the
						// player the same way.
						intent.putExtra("action_param", 7L);
						AlarmReceiver.this.context.startActivity(intent);
					}
					else
					{
						if (countdownView != null)
						{
							countdownView.setText(countdownSeconds + "s");
						}
						handler.sendEmptyMessageDelayed(0, 1000);		
					}
					super.handleMessage(msg);
				}
				
			};	
			handler.sendEmptyMessageDelayed(0, 1000);		
		}
	}
	
    Dialog alarmDialog = null;
    
    private void fetchOrderList()
    {
	    long now = TimeFormatter.getCurrentTime();
	    
	    // Asks for page 1 with pagenum=2 from the current time, and ForceUpdate requests fresh
	    // data rather than a cached copy.
	    String url = AppConfig.mediaServerUrl + "media/event/get_order_list?accesstoken="+AppConfig.accessToken+"&pageidx=1&pagenum=2&starttime="+now;
	    JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, null,
	    																 new JSONApiHelper.StringResponseListener(){
	
		@Override
		public void onResponse(String response) {
			if (response != null)
				{	
					Gson gson = new GsonBuilder().create();
				    OrderListObject object = gson.fromJson(response, OrderListObject.class);
				    if (object.getOrderInfoList() != null && object.getOrderInfoList().size() > 0)	{
				    	// schedule the first order that starts far enough in the future
				    	for (OrderListObject.OrderInfo info : object.getOrderInfoList())
				    	{
				    		// With an advance of 300, an order starting 200 ahead is skipped and
				    		// one 400 ahead is scheduled. If none qualifies, no new alarm is set.
				    		if (info.getStart_time() - TimeFormatter.getCurrentTime() > AppConfig.orderAlarmAdvance){
				    			MobileApplication.instance.setAlarm(info);
				    			break;
				    		}
				    	}
				    }	
				}	
			}
		
    	});
    }
	

    private void showAlarmDialog(final OrderListObject.OrderInfo info)
    {
		LayoutInflater inflater = LayoutInflater.from(context);	
		View view = inflater.inflate(R.layout.dialog_order, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		// The back key cannot close it, so only the two buttons or the countdown end it.
		builder.setCancelable(false);
        alarmDialog =  builder.create();
		// The system alert window type lets the dialog show from a receiver's Context, which has
		// no activity window to attach to.
		alarmDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);		
		alarmDialog.show();
		String msg = ("您预定的: " + info.getEvent_name() + " 即将播放，立即观看?");	

		countdownView = (TextView)view.findViewById(R.id.dialog_time);
        
		TextView tvChannel = (TextView)view.findViewById(R.id.dialog_channel);
        tvChannel.setText(info.getChnl_name());
        
        TextView tvTitle = (TextView)view.findViewById(cn.melsadex.dlna.R.id.dialog_content);
        tvTitle.setText(msg);
        
		TextView tvConfirm = (TextView)view.findViewById(R.id.dialog_yes);
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removing pending ticks first keeps the countdown from opening the player a
				// second time after this click already has.
				handler.removeMessages(0);
				Intent intent = new Intent(AlarmReceiver.this.context, VideoView_TV.class);
				intent.putExtra("channelid", info.getChnl_id());
				intent.putExtra("type",1);	
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("action_param", 7L);
				AlarmReceiver.this.context.startActivity(intent);
				alarmDialog.dismiss();
			}
		});	
		TextView tvCancel = (TextView)view.findViewById(R.id.dialog_no);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without this, the countdown would still reach zero and open the player after the
				// user declined.
				handler.removeMessages(0);
				alarmDialog.dismiss();
			}
		});
   	}
    
}
