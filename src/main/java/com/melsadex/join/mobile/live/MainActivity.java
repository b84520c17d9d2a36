/*
 * Demo entry screen: each of its text buttons routes through one click handler to a live feature
 * screen. On creation it also signs in a fixed account through LiveApi and, on a successful reply,
 * stores the returned token and user id in AppConfig.
 */
package com.melsadex.join.mobile.live;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.mobile.live.api.LiveApi;
import com.melsadex.join.mobile.live.audience.AudienceWatchLiveActivity;
import com.melsadex.join.mobile.live.certification.CertificateTipActivity;
import com.calrilia.emotionkeyboard.activity.EditTextActivity;

/**
 * Handles clicks for all its buttons itself, matching view ids one by one.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    TextView liveButton;
    TextView goLiveNowButton;
    TextView goMyLiveButton;
    TextView messageButton;
    TextView fansButton;
    TextView concernedButton;
    TextView myBoButton;
    TextView faceButton;

    @Override
    public void onClick(View view) {
        // Each branch that does not return assigns an intent, so startActivity always receives
        // one.
        Intent intent;
        if (view.getId() == R.id.tv_live) {
            intent = new Intent(this, BoDispatchActivity.class);
            // The same BoDispatchActivity serves several flows, chosen by EXTRA_ACTION_TYPE: 1
            // here, 2 for the concerned button and 3 from the program list.
            intent.putExtra("EXTRA_ACTION_TYPE", 1);
        } else if (view.getId() == R.id.go_live_now_page) {
            intent = new Intent(this, AudienceWatchLiveActivity.class);
            intent.putExtra("userid", "10000001");
        } else if (view.getId() == R.id.go_my_live_page) {

            return;
        } else if (view.getId() == R.id.go_messge) {
            intent = new Intent(this, VideoLookBackActivity.class);
            // Passes the current AppConfig.userId as a string.
            intent.putExtra("anchor_user_id", AppConfig.userId + "");
        } else if (view.getId() == R.id.myfans) {

            return;
        } else if (view.getId() == R.id.myconcerned) {
            intent = new Intent(this, BoDispatchActivity.class);
            intent.putExtra("EXTRA_ACTION_TYPE", 2);
        } else if (view.getId() == R.id.my_bo) {
            intent = new Intent(this, CertificateTipActivity.class);
        } else {
            // Any id not matched above, which includes the face button, opens EditTextActivity.
            intent = new Intent(this, EditTextActivity.class);
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mian_bo);

        liveButton = (TextView) findViewById(R.id.tv_live);
        goLiveNowButton = (TextView) findViewById(R.id.go_live_now_page);
        goMyLiveButton = (TextView) findViewById(R.id.go_my_live_page);
        messageButton = (TextView) findViewById(R.id.go_messge);
        fansButton = (TextView) findViewById(R.id.myfans);
        concernedButton = (TextView) findViewById(R.id.myconcerned);
        myBoButton = (TextView) findViewById(R.id.my_bo);
        faceButton = (TextView) findViewById(R.id.face);

        liveButton.setOnClickListener(this);
        goLiveNowButton.setOnClickListener(this);
        goMyLiveButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        fansButton.setOnClickListener(this);
        concernedButton.setOnClickListener(this);
        myBoButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);

        // The sign-in is sent on every creation, and its reply is handled in the callback.
        LiveApi.getInstance().login("demo_user", "111111", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                // A null response leaves AppConfig untouched.
                if(response != null) {
                    Log.i("LiveDemo",response);
                    Gson gson = new GsonBuilder().create();
                    Logininfo loginInfo = gson.fromJson(response, Logininfo.class);
                    // Only a reply with ret 0 updates the token and user id; AppConfig.sync is
                    // called after both are set.
                    if(loginInfo != null && loginInfo.ret == 0) {
                        AppConfig.access_token = loginInfo.getAccess_token();
                        AppConfig.user_id = Long.parseLong(loginInfo.getUser_id());
                        AppConfig.sync();
                    }
                }
            }
        });
    }
}
