/*
 * Lets the user pay for a cinema ticket order with a bank card and a code sent by SMS. onCreate
 * reads the order from the Intent in one of two forms, and initViews shows it, computes the total
 * into amount, and prefills the card number from the account's bound card. The get-code button
 * starts a 60-second countdown and posts to the sms endpoint, whose reply is kept in
 * AppConfig.validCodeExtra. pay() joins that reply to the typed code, signs the request and posts
 * it. On success it binds the card if needed and opens PaySuccessActivity. serialNum, amount,
 * bankBound and boundBankId are shared by these steps.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.app.Dialog;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.callback.ApiCallback;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.gson.cinema.CinemaOrderObject;
import com.melsadex.join.homed.gson.cinema.CinemaPlansObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.CommonUtils;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PayBankActivity extends BaseActivity {
	TextView orderNumView;
	TextView priceView;
	CinemaPlansObject.PlansInfo plansInfo;
	String orderId;
	EditText bankNumInput;
	EditText phoneInput;
	TextView productNameView;
	/**
	 * Total price, set by showPlanInfo or showOrderInfo as unit price times ticket count; it is
	 * shown on the pay button and sent as payFee.
	 */
	float amount = 0;
	String ticketCount;
	TextView getValidView;
	EditText validCodeInput;
	Button payButton;
	String validMessage;
	/**
	 * Order serial; it comes from the Intent when fromType is 0, otherwise from cinemaOrder, and
	 * is sent in both the sms and pay requests and included in the signature.
	 */
	String serialNum;
	private ValidCodeTimer validCodeTimer;
	/**
	 * 0 (the default when the extra is absent) uses orderId, ticketCount and plansInfo; any other
	 * value uses cinemaOrder instead.
	 */
	int fromType = 0;
	CinemaOrderObject.CinemaOrder cinemaOrder;

	/**
	 * Filled by loadUserBank; compared with the typed card number to choose the button label and
	 * to decide whether to bind the card after a successful payment.
	 */
	private boolean bankBound = false;
	private String boundBankId = "";

	/**
	 * Enables the pay button only while card, phone and code are all non-empty; the label says
	 * confirm when the card matches the bound one, else bind-and-pay, with the amount appended,
	 * e.g. 70.0 gives "确认支付70.0元".
	 */
	TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(bankNumInput.getText().length() > 0 && phoneInput.getText().length() > 0
					&& validCodeInput.getText().length() > 0)
			{
				payButton.setEnabled(true);
				payButton.setText((boundBankId.equals(bankNumInput.getText().toString()) ? "确认支付"
										: "绑定并支付") + amount + "元");
			}else{
				payButton.setEnabled(false);
				payButton.setText(boundBankId.equals(bankNumInput.getText().toString()) ? "确认支付" : "绑定并支付");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Posts the access token and card number to the account adjust_info endpoint; the reply is
	 * only logged, with ret "0" taken as success. pay() calls it after a payment succeeds with an
	 * unbound or changed card.
	 */
	private void bindBank(String id){
		String url= AppConfig.accountServerUrl +"account/user/adjust_info";
		StringEntity entity = null;
		JSONObject body = new JSONObject();
		try {
			body.put("accesstoken", String.valueOf(AppConfig.accessToken));
			body.put("bankid", String.valueOf(id));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String requestBody = body.toString();
		try {
			entity = new StringEntity(requestBody);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SessionHttpClient.post(this , url, entity , new ApiCallback() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					String ret = json.getString("ret");
					if(ret.equals("0")){
						//成功
						Log.i("py","bind success");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				System.out.println(error + content);
				Log.i("py",error + content);
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Fills the order views for the plan path. For example, app price "35" and ticket count "2"
	 * give amount 35 × 2 = 70.0. Float.valueOf throws NumberFormatException if either string is
	 * not numeric.
	 */
	private void showPlanInfo() {
		orderNumView.setText("订单号：" + orderId);
		productNameView.setText("商品名称：" + plansInfo.getFilmName() + "电影票" + ticketCount + "张");
		amount = Float.valueOf(plansInfo.getAppPric()) * Float.parseFloat(ticketCount);
		priceView.setText("金额：" + amount + "元");
		TextView payBtn = (TextView) findViewById(R.id.btn_pay);
		payBtn.setText("确认支付");
	}

	/**
	 * Order path: with no order it returns and leaves the views blank and amount at 0. Otherwise
	 * it also sets serialNum and ticketCount, which sendValidCode and pay need.
	 */
	private void showOrderInfo() {
		if (cinemaOrder == null) {
			return;
		}
		serialNum = cinemaOrder.getSerialNum();
		ticketCount = cinemaOrder.getTicketNum();
		orderNumView.setText("订单号：" + cinemaOrder.getOrderNum());
		productNameView.setText("商品名称：" + cinemaOrder.getFilmName() + "电影票" + cinemaOrder.getTicketNum() + "张");
		amount = Float.valueOf(cinemaOrder.getUnitPrice()) * Float.parseFloat(cinemaOrder.getTicketNum());
		priceView.setText("金额：" + amount + "元");
		TextView payBtn = (TextView) findViewById(R.id.btn_pay);
		payBtn.setText("确认支付");
	}

	/**
	 * Binds the views and listeners first, then loads the bound card and shows the order.
	 * payButton must be assigned before the watchers are added and before loadUserBank, because
	 * both change its text.
	 */
	private void initViews() {
		// 标题栏返回按钮
		TextView iconBack = (TextView) findViewById(R.id.title_back);
		ViewStyler.setIconFont(iconBack);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("银联支付");
		titleText.setVisibility(View.VISIBLE);

		orderNumView = (TextView) findViewById(R.id.order_num);
		productNameView = (TextView) findViewById(R.id.product_name);
		priceView = (TextView) findViewById(R.id.price);
		bankNumInput = (EditText) findViewById(R.id.bank_num);
		phoneInput = (EditText) findViewById(R.id.phone_num);
		validCodeInput = (EditText) findViewById(R.id.valid_num);
		getValidView = (TextView) findViewById(R.id.getValid);
		// Requires a card number and a phone number, and marks the empty field with a red error.
		// The countdown starts before the request is sent.
		findViewById(R.id.getValid).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(bankNumInput.getText().toString())) {
					bankNumInput.setError(Html.fromHtml("<font color=#ff0000>请输入银行卡号</font>"));
					return;
				}
				if(TextUtils.isEmpty(phoneInput.getText().toString())){
					phoneInput.setError(Html.fromHtml("<font color=#ff0000>请输入银行预留手机号</font>"));
					return ;
				}
				// A new 60 s timer with 1 s ticks is made on each accepted tap; its onTick makes
				// this view unclickable until onFinish.
				validCodeTimer= new ValidCodeTimer(60000,1000);
				validCodeTimer.start();

				sendValidCode();
			}
		});
		payButton = (Button) findViewById(R.id.btn_pay);
		// Stays disabled until inputWatcher sees all three fields filled.
		payButton.setEnabled(false);
		// 确认支付
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only checks that the code is non-empty; the code itself is checked by the server
				// in pay().
				if (TextUtils.isEmpty(validCodeInput.getText().toString())) {
					Toast.makeText(PayBankActivity.this, "验证码错误", 2000).show();
					return;
				}
				pay();
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		bankNumInput.addTextChangedListener(inputWatcher);
		phoneInput.addTextChangedListener(inputWatcher);
		validCodeInput.addTextChangedListener(inputWatcher);

		loadUserBank();

		if (fromType == 0) {
			showPlanInfo();
		} else {
			showOrderInfo();
		}
	}

	/**
	 * Runs only when loginStatus is 1. The loading dialog is dismissed after every response,
	 * including null or unparsable ones, whose errors are ignored. Setting the card text also
	 * fires inputWatcher.
	 */
	private void loadUserBank(){
		if(AppConfig.loginStatus != 1)
			return ;

		final Dialog dialog = CommonUtils.createLoadingDialog(PayBankActivity.this, "数据初始化");
		dialog.show();
		String url= AppConfig.accountServerUrl +"account/user/get_info?accesstoken="+ AppConfig.accessToken;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject jsonObj = new JSONObject(response);
						String id = "";
						if(jsonObj.has("bank_id")){
							id = jsonObj.getString("bank_id");
						}
						if(!TextUtils.isEmpty(id)){
							bankBound = true;
							// 多个卡号以 "|" 分隔，只取第一个
							if(id.contains("|")){
								// split takes a regex, so the pipe is escaped; "6222|6228" yields
								// "6222" as the bound card.
								String[] bankIds = id.split("\\|");
								if(bankIds.length > 0) {
									boundBankId = bankIds[0];
									bankNumInput.setText(bankIds[0]);
								}
							}else{
								boundBankId = id;
								bankNumInput.setText(id);
							}
							payButton.setText("确认支付");
						}else{
							bankBound = false;
							payButton.setText("绑定并支付");
						}
					} catch (Exception e) {

					}
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Drives the get-code label. millisUntilFinished / 1000 is integer division, so 59999 ms shows
	 * 59 seconds. onFinish restores the gray label and makes it clickable again.
	 */
	class ValidCodeTimer extends CountDownTimer {
		public ValidCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getValidView.setClickable(false);
			getValidView.setTextColor(getResources().getColor(R.color.blue));
			getValidView.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}

		@Override
		public void onFinish() {
			getValidView.setTextColor(getResources().getColor(R.color.gray_textcolor));
			getValidView.setText("发送验证码");
			getValidView.setClickable(true);
		}
	}
	
	/**
	 * Posts serialNum, card, phone and amount, all as strings; String.valueOf turns a null
	 * serialNum into "null".
	 */
	protected void sendValidCode() {
		String url = MobileApplication.pyticketUrl + "PYCinema/ws/cinema/sms";
		StringEntity entity = null;
		JSONObject body = new JSONObject();
		try {
			body.put("serialNum", String.valueOf(serialNum));
			body.put("accNo", bankNumInput.getText().toString());
			body.put("mobile", phoneInput.getText().toString());
			body.put("payFee", String.valueOf(amount));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String requestBody = body.toString();
		try {
			entity = new StringEntity(requestBody);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SessionHttpClient.post(this , url, entity , new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
            	Log.i("py","getValidMsg content->" + content);
            	// The server reports failure as this exact text, so the check compares the whole
            	// body.
            	if(content.equals("获取验证码失败，请重新获取")){
            		Toast.makeText(PayBankActivity.this, "获取验证码失败，请重新获取", 2000).show();
            		return ;
            	}
            	if( statusCode == 200 ){
                  // 成功
                	Toast.makeText(PayBankActivity.this, "验证码已下发至您的手机", 2000).show();
                	// The raw reply is stored globally so that pay() can append it to the typed
                	// code.
                	validMessage = AppConfig.validCodeExtra = content;
            	}
                super.onSuccess(statusCode, content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                System.out.println(error + content);
                Toast.makeText(PayBankActivity.this, "支付失败", 2000).show();
                super.onFailure(error, content);
            }
        });
	}
	
	/**
	 * The loading dialog is shown before the login check and dismissed on every exit path. The
	 * code sent is the typed code plus "," plus AppConfig.validCodeExtra when that is set, e.g.
	 * "123456" and "abc" give "123456,abc".
	 */
	protected void pay() {
		final Dialog dialog = CommonUtils.createLoadingDialog(PayBankActivity.this, "支付处理中");
		dialog.show();
		String url = MobileApplication.pyticketUrl + "PYCinema/ws/cinema/pay";
		if(AppConfig.loginStatus != 1){
			dialog.dismiss();
			Toast.makeText(PayBankActivity.this, "请选登录", Toast.LENGTH_LONG).show();
			return ;
		}

		String validNum="";
		if( AppConfig.validCodeExtra != null ){
			validNum = validCodeInput.getText().toString() + "," + AppConfig.validCodeExtra;
		}else{
			validNum = validCodeInput.getText().toString();
		}
		String timestamp = CommonUtils.currentTimeStamp();
		
		// way "1" is both sent in the body and signed in verifyInfo.
		Map<String, String> map = new ArrayMap<>();
		map.put("serialNum", serialNum);
		map.put("account", bankNumInput.getText().toString());
		map.put("validcode", validNum); 
		map.put("mobile", phoneInput.getText().toString());
		map.put("way", "1");
		map.put("time", timestamp);

		
		// Signing happens in two steps: the timestamp is signed first, then serial, card, code,
		// "1", phone and that first signature are signed in this order. The array order differs
		// from the map's insertion order, where mobile comes before way.
		String verifyInfoOri = CommonUtils.computeSign(new String[]{timestamp});
		String verifyInfo = CommonUtils.computeSign(new String[]{serialNum, 
				bankNumInput.getText().toString(), validNum, "1", 
				phoneInput.getText().toString(),verifyInfoOri});
		map.put("verifyInfo", verifyInfo);
		
		StringEntity entity = null;
		try {
			String json = CommonUtils.mapToJson(map);
			// The body is encoded as UTF-8 JSON.
			entity = new StringEntity(json, "UTF-8");
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}

		SessionHttpClient.post(this , url, entity , new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if( content!=null ){
					// Success is detected by the reply text containing "成功"; the toast in either
					// case shows the reply's result field.
					if(content.contains("成功")){
						// 未绑定或卡号已改变时重新绑定
						if (!bankBound || !boundBankId.equals(bankNumInput.getText().toString())) {
							bindBank(bankNumInput.getText().toString());
						}
						dialog.dismiss();
						Toast.makeText(PayBankActivity.this, CommonUtils.getJsonValue(content,"result"), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(PayBankActivity.this, PaySuccessActivity.class);
						// from 2 makes PaySuccessActivity send its OK button to
						// CinemaOrderActivity.
						intent.putExtra("from", 2);
						startActivity(intent);
						finish();
					}else{
						// Clearing the code disables the pay button through inputWatcher, so a
						// failed attempt needs a fresh code.
						validCodeInput.setText("");
						dialog.dismiss();
						Toast.makeText(PayBankActivity.this, CommonUtils.getJsonValue(content,"result"), Toast.LENGTH_LONG).show();
					}
				}else{
					dialog.dismiss();
                	Toast.makeText(PayBankActivity.this, "支付失败", 2000).show();
					Log.d("py","支付失败，content is null");
                }
                super.onSuccess(statusCode, content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                System.out.println(error + content);
				validCodeInput.setText("");
				dialog.dismiss();
                Toast.makeText(PayBankActivity.this, "支付失败", 2000).show();
                super.onFailure(error, content);
            }
        });
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_bank);

		// The extras must be read before initViews, which shows them and computes amount.
		fromType = getIntent().getIntExtra("from", 0);
		if (fromType == 0) {
			orderId = getIntent().getStringExtra("order");
			ticketCount = getIntent().getStringExtra("num");
			serialNum = getIntent().getStringExtra("serialNum");
			plansInfo = (CinemaPlansObject.PlansInfo) getIntent().getSerializableExtra("film");
		} else {
			cinemaOrder = (CinemaOrderObject.CinemaOrder) getIntent().getSerializableExtra("cinemaOrder");
		}
		initViews();
	}

}
