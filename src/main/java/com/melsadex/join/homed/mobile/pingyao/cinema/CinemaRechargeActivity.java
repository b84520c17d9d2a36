/*
 * Collects a recharge amount, bank card number, bank-reserved phone number and SMS code for the
 * current member, then submits the recharge. On open, initViews shows the account and balance from
 * MobileApplication.currentUser and, when logged in, prefills the card number from the account
 * service. Tapping the code link checks the first three fields, starts a 60-second lockout
 * countdown and posts them to the SMS endpoint. pay() passes the stored SMS response body to
 * MemberApi.recharge, so that value stays null until a code request has succeeded. Two text
 * watchers keep the pay button enabled only while all four fields are non-empty.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.app.Dialog;
import java.io.UnsupportedEncodingException;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.CommonUtils;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;


import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CinemaRechargeActivity extends BaseActivity {

	EditText phoneNumView,validNumView;
	EditText rechargeMoneyView;
	EditText bankNumView;
	TextView getValidView;
	TextView remainMoneyView;
	TextView rechargeUserView;
	/**
	 * Body of the last SMS reply with status 200 that was not the failure text; pay() sends it as
	 * the first argument of MemberApi.recharge.
	 */
	String smsResponse;
	RechargeCodeTimer countDownTimer;
	Button payButton;
	float payAmount = 0;
	
	/**
	 * Locks the code link while counting down and restores it on finish. The label shows
	 * millisUntilFinished / 1000 with integer truncation, so 59 500 ms remaining shows 59.
	 */
	class RechargeCodeTimer extends CountDownTimer {
		public RechargeCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override  
        public void onFinish() {
    		getValidView.setTextColor(getResources().getColor(R.color.gray_textcolor));
        	getValidView.setText("发送验证码");
        	getValidView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        	// Clickability is removed on each tick and given back only in onFinish, so the link
        	// stays locked for the whole countdown.
        	getValidView.setClickable(false);
    		getValidView.setTextColor(getResources().getColor(R.color.blue));
        	getValidView.setText(millisUntilFinished / 1000+"秒后重新获取");
        }
    }
	
	/**
	 * Must run after setContentView. It reads MobileApplication.currentUser, which must already be
	 * set when this screen opens.
	 */
	private void initViews() {
		ViewStyler.applyBackStyle((TextView)findViewById(R.id.title_back));
		TextView titleView = (TextView)findViewById(R.id.title_text);
		titleView.setText("会员充值");
		titleView.setVisibility(View.VISIBLE);

		rechargeUserView = (TextView)findViewById(R.id.recharge_user);
		remainMoneyView = (TextView)findViewById(R.id.remain_money);
		
		rechargeUserView.setText("充值账号："+MobileApplication.currentUser.getCardId());
		remainMoneyView.setText("余额："+MobileApplication.currentUser.getBalance()+"元");
				
		phoneNumView = (EditText)findViewById(R.id.phone_num);
		validNumView = (EditText)findViewById(R.id.valid_num);
		rechargeMoneyView = (EditText)findViewById(R.id.recharge_money);
		// amountWatcher also repeats the four-field enable check, so between the two watchers an
		// edit to any field updates the button state.
		rechargeMoneyView.addTextChangedListener(amountWatcher);
		bankNumView = (EditText) findViewById(R.id.bank_num);
		bankNumView.addTextChangedListener(buttonStateWatcher);
		phoneNumView.addTextChangedListener(buttonStateWatcher);
		validNumView.addTextChangedListener(buttonStateWatcher);
		getValidView = (TextView)findViewById(R.id.getValid);
		payButton = (Button) findViewById(R.id.btn_pay);
		// Starts disabled; only the watchers enable it once all four fields have text.
		payButton.setEnabled(false);
		findViewById(R.id.getValid).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the first empty field gets an error, and the handler stops there; the code
				// field is not required for requesting a code.
				if (TextUtils.isEmpty(rechargeMoneyView.getText().toString())) {
					rechargeMoneyView.setError(Html.fromHtml("<font color=#ff0000>请输入充值金额</font>"));
					return;
				} else if (TextUtils.isEmpty(bankNumView.getText().toString())) {
					bankNumView.setError(Html.fromHtml("<font color=#ff0000>请输入银行卡号</font>"));
					return;
				} else if (TextUtils.isEmpty(phoneNumView.getText().toString())) {
					phoneNumView.setError(Html.fromHtml("<font color=#ff0000>请输入银行预留手机号</font>"));
					return;
				}
				// The countdown starts before the request goes out, so the link is locked whatever
				// the request's outcome.
				countDownTimer = new RechargeCodeTimer(60*1000, 1000);
				countDownTimer.start();
				sendSms();
			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(rechargeMoneyView.getText().toString())) {
					rechargeMoneyView.setError(Html.fromHtml("<font color=#ff0000>请输入充值金额</font>"));
					return;
				} else if (TextUtils.isEmpty(bankNumView.getText().toString())) {
					bankNumView.setError(Html.fromHtml("<font color=#ff0000>请输入银行卡号</font>"));
					return;
				} else if (TextUtils.isEmpty(phoneNumView.getText().toString())) {
					phoneNumView.setError(Html.fromHtml("<font color=#ff0000>请输入银行预留手机号</font>"));
					return;
				} else if (TextUtils.isEmpty(validNumView.getText().toString())) {
					Toast.makeText(CinemaRechargeActivity.this, "验证码错误", 2000).show();
					return;
				}
				pay();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		loadBankId();
	}
	
	/**
	 * Runs only when loginState is 1. It fills the card field with bank_id from the account info;
	 * when the value contains "|", only the text before the first "|" is used, e.g. "6222|x" gives
	 * "6222". A missing or empty bank_id leaves the field unchanged, and any parsing exception is
	 * swallowed. Setting the text fires buttonStateWatcher.
	 */
	private void loadBankId() {
		if (AppConfig.loginState != 1) return;
		String url = AppConfig.accountServerUrl + "account/user/get_info?accesstoken=" + AppConfig.accessToken;  
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String json) {
				if (json != null) {
	                try {
	                    new GsonBuilder().create();
	                    JSONObject jsonObject = new JSONObject(json);
	                    String bankId = "";
						if (jsonObject.has("bank_id"))
	                    	bankId = jsonObject.getString("bank_id");
						if (!TextUtils.isEmpty(bankId)) {
							if (bankId.contains("|")) {
								String[] strings = bankId.split("\\|");
			                    if (strings.length <= 0)
			                    	return;
								bankId = strings[0];
							}
	                    	bankNumView.setText(bankId);
	                    }
	                    
	                } catch (Exception e) {
	                }
				}
			}
			
		});
	}
	
	protected void sendSms() {
		String url = MobileApplication.pyticketUrl + "PYCinema/ws/cinema/sms";
		// Request body keys: accNo is the card number, mobile the phone number and payFee the
		// amount as typed; serialNum is sent empty.
		String json = "{\"serialNum\":\"\",\"accNo\":\"" + bankNumView.getText().toString() + "\",\"mobile\":\"" + phoneNumView.getText().toString() +"\",\"payFee\":\"" +rechargeMoneyView.getText().toString()+"\"}";
		StringEntity entity= null;
		try {
			// If construction throws, entity stays null and the post below still runs with it.
			entity = new StringEntity(json);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		SessionHttpClient.post(this, url, entity, new ApiCallback() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// The failure text is compared before the status check, so that body is never
				// stored in smsResponse.
				if(content.equals("获取验证码失败，请重新获取")){
					Toast.makeText(CinemaRechargeActivity.this, "获取验证码失败，请重新获取", 2000).show();
					return;
				}else if (statusCode == 200) {
					Toast.makeText(CinemaRechargeActivity.this, "验证码已下发至您的手机", 2000).show();
					smsResponse = content;
				}
				super.onSuccess(statusCode, content);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// The countdown is not stopped here, so the link stays locked until the timer
				// finishes.
				System.out.println(error+content);
				Toast.makeText(CinemaRechargeActivity.this, "支付失败", 2000).show();
				super.onFailure(error, content);
			}
		});
	}
	
	/**
	 * Enables the pay button only while the card, phone, code and amount fields are all non-empty.
	 */
	private TextWatcher buttonStateWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (bankNumView.getText().length() > 0 && phoneNumView.getText().length() > 0
					 && validNumView.getText().length() > 0 && rechargeMoneyView.getText().length() > 0) {
				payButton.setEnabled(true);
			} else {
				payButton.setEnabled(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * Normalises the amount as it is typed and keeps the button label in step: "12.345" becomes
	 * "12.34", "." becomes "0.", and "05" becomes "0". Each setText here fires this watcher again
	 * on the corrected text, so a correction is re-checked and the label and enabled state are
	 * refreshed on that pass.
	 */
	private TextWatcher amountWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().trim().length() > 0) {
				if (s.toString().contains(".")) {
					// Counts the digits after the point: for "12.345", 6 - 1 - 2 = 3 > 2, so the
					// text is cut to index 2 + 3, giving "12.34".
					if(s.length()-1-s.toString().indexOf(".") > 2){
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						rechargeMoneyView.setText(s);
						rechargeMoneyView.setSelection(s.length());
					}
				}
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					rechargeMoneyView.setText(s);
					rechargeMoneyView.setSelection(2);
				}

				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						// The early return skips the enable check below, but setText re-runs this
						// watcher on "0", and that pass performs it.
						rechargeMoneyView.setText(s.subSequence(0, 1));
						rechargeMoneyView.setSelection(1);
						payButton.setText("确认支付"+rechargeMoneyView.getText().toString()+"元");
						return;
					}
				}
				payButton.setText("确认支付"+rechargeMoneyView.getText().toString()+"元");
			} else {
				payButton.setText("确认支付");
			}
			if (bankNumView.getText().length() > 0 && phoneNumView.getText().length() > 0
					 && validNumView.getText().length() > 0 && rechargeMoneyView.getText().length() > 0) {
				payButton.setEnabled(true);
			} else {
				payButton.setEnabled(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * Shows a loading dialog and sends smsResponse, amount, card number, code and phone. OK opens
	 * PaySuccessActivity with "from" set to 0 and closes this screen. CODE_BAD_REQUEST shows the
	 * logged-in-elsewhere warning and opens the login screen without closing this one. Any other
	 * code clears the code field and shows the server's "info" text.
	 */
	protected void pay() {
		String validCode = validNumView.getText().toString();
		final Dialog progressDialog = CommonUtils.createLoadingDialog(this, "支付处理中");
		progressDialog.show();
		MemberApi.recharge(smsResponse,rechargeMoneyView.getText().toString(),bankNumView.getText().toString(),
				validCode,phoneNumView.getText().toString(), new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (progressDialog != null)
							progressDialog.dismiss();
						if (response != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// "-1" stands in when resultCode is absent, so the reply falls to
								// the final else branch.
								String resultCode = "-1";
								if (jsonObject.has("resultCode")) {
									resultCode = jsonObject.getString("resultCode");
								} 
								if (resultCode.equals(OrderStatus.CODE_OK)) {
									Intent intent = new Intent(CinemaRechargeActivity.this, PaySuccessActivity.class);
									intent.putExtra("from", 0);
									startActivity(intent);
									finish();
								} else if(resultCode.equals(OrderStatus.CODE_BAD_REQUEST)) {
									Toast.makeText(CinemaRechargeActivity.this, OrderStatus.LOGGED_IN_ELSEWHERE_WARNING, Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(CinemaRechargeActivity.this, CinemaLoginActivity.class);
									startActivity(intent);
								} else {
									validNumView.setText("");
									Toast.makeText(CinemaRechargeActivity.this, CommonUtils.getJsonValue(response, "info"), Toast.LENGTH_SHORT).show();
								}
								// The generic failure below is reached only when the response is
								// null or its JSON cannot be parsed.
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						validNumView.setText("");
						Toast.makeText(CinemaRechargeActivity.this, "支付失败", 2000).show();
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_recharge);
		// Must follow setContentView because initViews looks up views in that layout.
		initViews();
	}

}
