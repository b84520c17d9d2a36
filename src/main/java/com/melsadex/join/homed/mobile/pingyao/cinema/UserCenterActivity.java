/*
 * Shows the member centre: a login prompt when no user is cached, otherwise the card number and
 * balance of MobileApplication.currentUser, plus links to order lists, login, profile, recharge
 * and recharge history. onCreate only styles the title and wires the links. Each onResume with a
 * cached user calls MemberApi.getUser to check the session, and only an OK result code leads
 * loadUserInfo to fetch fresh details, store them in currentUser and show them. Any other code or
 * a null response hides the user panels and shows the login prompt, and a non-OK code also clears
 * currentUser.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.gson.cinema.UserInfoObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.CommonUtils;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

public class UserCenterActivity extends BaseActivity {
	
	/**
	 * Reads currentUser, so it runs only after loadUserInfo has stored the parsed user.
	 */
	private void showUserInfo() {
		findViewById(R.id.tv_login).setVisibility(View.GONE);
		findViewById(R.id.ll_user_info).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_user_info2).setVisibility(View.VISIBLE);
		
		TextView tvUserNum = (TextView) findViewById(R.id.tv_user_num);
		TextView tvUserBalance = (TextView) findViewById(R.id.tv_user_balance);
		tvUserNum.setText("会员卡号：" + MobileApplication.currentUser.getCardNo());
		tvUserBalance.setText("账户余额：" + MobileApplication.currentUser.getBalance() + "元");
	}
	
	private void loadUserInfo() {
		MemberApi.getInfo(new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				// A null response leaves currentUser as it was and only shows a toast.
				if(response != null) {
					Gson gson = new Gson();
					UserInfoObject userInfo = gson.fromJson(response, UserInfoObject.class);
					// The application-wide currentUser is replaced before showUserInfo reads it.
					MobileApplication.currentUser = userInfo.getUserInfo();
					showUserInfo();
				} else {
					Toast.makeText(UserCenterActivity.this, "获取用户信息失败", 2000).show();
				}
			}
		});
	}
	
	private void bindClickListeners() {
		ViewStyler.applyStyle( (TextView)findViewById(R.id.icon_cinema_complete) );
		ViewStyler.applyStyle( (TextView)findViewById(R.id.icon_cinema_unpay) );
		ViewStyler.applyStyle( (TextView)findViewById(R.id.icon_cinema_unplay) );
		ViewStyler.applyStyle( (TextView)findViewById(R.id.title_back) );
		
		TextView text = (TextView) findViewById(R.id.title_text);
		text.setText("个人中心");
		text.setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCenterActivity.this.onBackPressed();
			}
		});
		
		// The position extra is 1, 2 or 3 for the ll_unpay, ll_unplay and ll_complete entries,
		// while the my-orders link below sends no position.
		findViewById(R.id.ll_unpay).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this, CinemaOrderActivity.class);
				intent.putExtra("position", 1);
				startActivity(intent);
			}
		});

		findViewById(R.id.ll_unplay).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this, CinemaOrderActivity.class);
				intent.putExtra("position", 2);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.ll_complete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this, CinemaOrderActivity.class);
				intent.putExtra("position", 3);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.ll_my_order).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this, CinemaOrderActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.tv_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this, CinemaLoginActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.user_info).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this, CinemaUserInfoActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.user_recharge).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this, CinemaRechargeActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.recharge_history).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this, CinemaRechargeHistoryActivity.class);
				startActivity(intent);
			}
		});
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		bindClickListeners();
	}
	
	@Override
	protected void onResume() {
		// With no cached user, no request is made and the login prompt is shown directly.
		if(MobileApplication.currentUser == null) {
			findViewById(R.id.tv_login).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_user_info).setVisibility(View.GONE);
			findViewById(R.id.ll_user_info2).setVisibility(View.GONE);
		} else {
			MemberApi.getUser(new JSONApiHelper.StringResponseListener() {
				@Override
				public void onResponse(String response) {
					if(response != null) {
						// The session check reads resultCode from the raw JSON; CODE_BAD_REQUEST
						// also shows the logged-in-elsewhere warning before the user is dropped.
						if(CommonUtils.getJsonValue(response, "resultCode").equals(OrderStatus.CODE_OK)) {
							loadUserInfo();
						} else {
							if(CommonUtils.getJsonValue(response, "resultCode").equals(OrderStatus.CODE_BAD_REQUEST)) {
								Toast.makeText(UserCenterActivity.this, OrderStatus.LOGGED_IN_ELSEWHERE_WARNING, Toast.LENGTH_SHORT).show();
							}
							findViewById(R.id.tv_login).setVisibility(View.VISIBLE);
							findViewById(R.id.ll_user_info).setVisibility(View.GONE);
							findViewById(R.id.ll_user_info2).setVisibility(View.GONE);
							MobileApplication.currentUser = null;
						}
					} else {
						// A null response hides the user panels but keeps currentUser, so the next
						// resume checks the session again.
						findViewById(R.id.tv_login).setVisibility(View.VISIBLE);
						findViewById(R.id.ll_user_info).setVisibility(View.GONE);
						findViewById(R.id.ll_user_info2).setVisibility(View.GONE);
					}
				}
			});
		}
		super.onResume();
	}
}
