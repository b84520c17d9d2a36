/*
 * Shows the logged-in cinema member's account details, all read from the shared
 * MobileApplication.currentUser, and wires three actions: going back, opening
 * CinemaChangePwdActivity, and logging out. Logout calls MemberApi.logout and clears currentUser
 * and closes the screen only when the reply's resultCode equals OrderStatus.CODE_OK; any other
 * reply shows a failure toast. currentUser must be non-null when onCreate runs, because every
 * getter is called on it directly.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.CommonUtils;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

public class CinemaUserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_user_info);

        //加载数据
        ((TextView) findViewById(R.id.user_type)).setText(MobileApplication.currentUser.getUserType());

        // Only a status of exactly "0" is shown as usable; every other value is shown as unusable.
        if (MobileApplication.currentUser.getStatus().equals("0")) {
            ((TextView) findViewById(R.id.vip_type)).setText("可用");
        } else {
            ((TextView) findViewById(R.id.vip_type)).setText("不可用");
        }
        ((TextView) findViewById(R.id.vip_id)).setText(MobileApplication.currentUser.getVipId());
        ((TextView) findViewById(R.id.user_balance)).setText(MobileApplication.currentUser.getBalance());
        ((TextView) findViewById(R.id.remain_time)).setText(MobileApplication.currentUser.getRemainTime());
        ((TextView) findViewById(R.id.user_type)).setText(MobileApplication.currentUser.getUserType());

        //设置标题
        ViewStyler.applyIconFont((TextView) findViewById(R.id.title_back));
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("会员信息");
        titleView.setVisibility(View.VISIBLE);

        //返回键点击监听
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //修改密码跳转
        findViewById(R.id.change_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CinemaUserInfoActivity.this, CinemaChangePwdActivity.class);
                startActivity(intent);
            }
        });

        //退出登录
        findViewById(R.id.btn_logon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The response listener decides the outcome. A null body counts as failure, and
                // the short-circuit keeps null from reaching CommonUtils.getJsonValue.
                MemberApi.logout(new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {

                        if (content != null && CommonUtils.getJsonValue(
                                content, "resultCode").equals(OrderStatus.CODE_OK)) {
                            // Clearing the shared user is what ends the session here;
                            // FilmConfirmActivity's pay button checks this same field for null to
                            // send the user to login.
                            MobileApplication.currentUser = null;
                            CinemaUserInfoActivity.this.finish();
                        }else{
                            Toast.makeText(CinemaUserInfoActivity.this,"退出失败",2000).show();
                        }

                    }
                });
            }
        });
    }
}
