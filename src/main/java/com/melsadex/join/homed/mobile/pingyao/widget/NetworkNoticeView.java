/*
 * Inflates a network tips layout into this LinearLayout and gives its settings button a rounded
 * outline and text in the theme color. The connectivity check runs once in the constructor and
 * again on each connectivity broadcast. A result of 0 makes the view visible and anything else
 * hides it. A receiverRegistered flag pairs each registration with exactly one unregistration
 * across detach and reattach.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.ui.ViewStyler;
import com.melsadex.join.homed.util2.NetworkUtil;

/**
 * Banner shown while NetworkUtil reports state 0. It listens for connectivity broadcasts from
 * construction until it is detached, and again from each later attach.
 */
public class NetworkNoticeView extends LinearLayout {

    /**
     * Kept so that detach unregisters against the same context the receiver was registered on.
     */
    Context context;
    BroadcastReceiver networkReceiver;
    /**
     * Tracks registration because unregisterReceiver throws for a receiver that is not registered.
     */
    boolean receiverRegistered;
    Button settingButton;
    TextView noNetworkIcon;

    public NetworkNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.network_tips, this, true);
        settingButton = (Button) findViewById(R.id.to_setting);
        noNetworkIcon = (TextView) findViewById(R.id.no_network_icon);
        ViewStyler.styleIcon(noNetworkIcon);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(15);
        // If themeColorId does not resolve to a color, getColor throws, and the fixed homed_theme0
        // color is used for both stroke and text.
        try {
            drawable.setStroke(1, getResources().getColor(AppConfig.themeColorId));
            settingButton.setTextColor(getResources().getColor(AppConfig.themeColorId));
        } catch(Exception e) {
            drawable.setStroke(1, getResources().getColor(R.color.homed_theme0));
            settingButton.setTextColor(getResources().getColor(R.color.homed_theme0));
        }
        
        settingButton.setBackgroundDrawable(drawable);
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system Settings home screen rather than a network-specific page.
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                getContext().startActivity(intent);
			}
		});
		// This only turns the view on; with a network present, the visibility from the layout
		// stays as it is until the first broadcast.
		if (NetworkUtil.getNetworkState(context) == 0) {
			setVisibility(VISIBLE);
        }
        networkReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("NetworkNoticeView","onReceive action="+intent.getAction());
                // The state is re-read through NetworkUtil rather than taken from the broadcast's
                // extras.
                if(NetworkUtil.getNetworkState(context) == 0){
					setVisibility(VISIBLE);
                }else{
					setVisibility(GONE);
                }
            }
        };
        // Registered at construction, before any attach, so the view follows connectivity even
        // while it is not yet on screen.
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        receiverRegistered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers only after a detach has cleared the flag; the first attach finds the flag
        // set and does nothing.
        if (context != null && networkReceiver != null && !receiverRegistered) {
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // unregisterReceiver runs only while the receiver is registered; a later attach
        // registers it again.
        if (context != null && networkReceiver != null && receiverRegistered) {
            context.unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }
}
