/*
 * Lets a signed-in user pay for an order described by a JSON string from the intent extra
 * "tv_pay_order_info", using a bank card number, an image captcha and an SMS code. onCreate builds
 * the views, wires listeners, parses the order and, for loginState 1, prefills the first bound
 * card number from the account server. A delayed task measures the captcha view and fetches the
 * first captcha. Its picid is kept in pictureId and sent with the typed captcha when an SMS code
 * is requested, and any non-zero SMS reply reloads the captcha. The pay request posts JSON with
 * the SMS code and a local IPv4 address, and reports the outcome through a LoadingDialog whose
 * success result finishes the screen.
 */
package com.melsadex.join.homed.mobile.pingyao.tvpay;

import android.content.SharedPreferences;
import java.nio.charset.UnsupportedCharsetException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.PayInfoObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.CommonUtils;
import com.melsadex.join.homed.util.ViewStyler;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 电视支付确认界面
 */
public class TVPayComfirmActivity extends BaseActivity {	
	private EditText bankCardEdit,pictureCodeEdit,phoneEdit,codeEdit;
	private TextView bankTypeView,clearPhoneView,errorInfoView,titleView,backView,productNameView,priceView,failTipView;
	private Button getCodeButton,payButton;
	View loadingView;
	/**
	 * Replaced by a new timer on every valid get-code click; onDestroy cancels only the latest
	 * one.
	 */
	private SendCodeTimer codeTimer;
	private ImageView codeImageView;
	/**
	 * Created anew by each submitPayment call; the HTTP callbacks report into the dialog of the
	 * latest submission.
	 */
	LoadingDialog payDialog;
	
	/**
	 * bankId comes from the account info, pictureId from the last successful captcha response, and
	 * orderId from the parsed orderInfo.
	 */
	private String bankId,pictureId,orderId,orderInfo;
	private String productName="",price="";//商品名称和价格
	private boolean hasBankId;//是否已经绑定了银行卡
	/**
	 * Read once, 500 ms after initViews; a later captcha refresh reuses these values.
	 */
	private int pictureWidth,pictureHeight;//图片验证码大小

	/**
	 * Must run after setContentView and before bindListeners and parseOrderInfo, which dereference
	 * the view fields set here.
	 */
	private void initViews() {
		backView=(TextView)findViewById(R.id.title_back);
		ViewStyler.applyStyle(backView);
		titleView=(TextView)findViewById(R.id.title_text);
		titleView.setText("确认支付");
		bankCardEdit=(EditText)findViewById(R.id.et_bankcard);
		pictureCodeEdit=(EditText)findViewById(R.id.et_picture_code);
		phoneEdit=(EditText)findViewById(R.id.et_phone);
		codeEdit=(EditText)findViewById(R.id.et_code);
		
		bankTypeView=(TextView)findViewById(R.id.tv_bank_type);
		bankTypeView.setVisibility(View.GONE);//不显示银行的类型
		clearPhoneView=(TextView)findViewById(R.id.tv_clear_phone_icon);
		ViewStyler.applyStyle(clearPhoneView);
		// Starts hidden; the phone field's watcher shows it whenever the field has text.
		clearPhoneView.setVisibility(View.GONE);
		
		errorInfoView=(TextView)findViewById(R.id.tv_error_info);
		getCodeButton=(Button)findViewById(R.id.btn_get_code);
		codeImageView=(ImageView)findViewById(R.id.code_img);
		payButton=(Button)findViewById(R.id.btn_pay);
		loadingView=findViewById(R.id.loading);
		productNameView=(TextView)findViewById(R.id.tv_product_name);
		priceView=(TextView)findViewById(R.id.tv_price);
		
		//延时获取图片验证码控件的宽高，再请求图形验证码
		codeImageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pictureWidth=codeImageView.getWidth();
				pictureHeight=codeImageView.getHeight();
				
				requestPictureCode();
			}
		}, 500);
		
		failTipView=(TextView)findViewById(R.id.tv_fail_tip);

	}

	private void showToast(String content){
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 解析二维码扫描的信息
	 */
	private void parseOrderInfo(){
		if(TextUtils.isEmpty(orderInfo)){
			Log.i("TVPayComfirmActivity", "二维码信息不足_qrcode_empty");
			showToast("二维码信息不足");
			onBackPressed();
			return;
		}
		
		JSONObject orderInfoObject=null;
		try {
			orderInfoObject = new JSONObject(orderInfo);
			orderId=orderInfoObject.getString("orderid");
			productName=orderInfoObject.getString("productname");
			//价格以分为单位，转换为元
			price=1*Integer.parseInt(orderInfoObject.getString("price"))*1.0/100+"";

			productNameView.setText("课程名称："+orderInfoObject.getString("productname"));
			priceView.setText("应付金额："+"¥"+1*Integer.parseInt(orderInfoObject.getString("price"))*1.0/100);//以分为单位

		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("TVPayComfirmActivity", "解析二维码信息错误_JSONException-->qrcode:"+orderInfo);
			showToast("解析二维码信息错误");
			onBackPressed();
			return;
		}		
	}
	
	/**
	 * Registers all UI handlers; the get-code and pay buttons re-read the fields at click time.
	 */
	private void bindListeners() {
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		bankCardEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String bankCardStr=s.toString();
				// The card type row appears once more than six characters are typed and hides
				// again when the text is shorter.
				if(bankCardStr.length()>6){//显示卡的类型
					bankTypeView.setVisibility(View.VISIBLE);
				}else{
					bankTypeView.setVisibility(View.GONE);
				}
			}
		});
		
		clearPhoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneEdit.setText("");
				clearPhoneView.setVisibility(View.GONE);
			}
		});
		
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s.toString())){
					clearPhoneView.setVisibility(View.GONE);
				}else{
					clearPhoneView.setVisibility(View.VISIBLE);
				}
				// Any edit to the phone number hides the previous error message.
				errorInfoView.setVisibility(View.INVISIBLE);
			}
		});
		
		// Checks run in a fixed order (card, captcha, phone present, phone format) and the first
		// failure toasts and stops.
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneStr=phoneEdit.getText().toString();
				String pictureCodeStr=pictureCodeEdit.getText().toString();
				String bankStr=bankCardEdit.getText().toString();
				if(TextUtils.isEmpty(bankStr)){
					showToast("银行卡号不能为空");
					return;
				}
				if(TextUtils.isEmpty(pictureCodeStr)){
					showToast("图形验证码不能为空");
					return;
				}
				if(TextUtils.isEmpty(phoneStr)){
					showToast("手机号不能为空");
					return;
				}
				if(!CommonUtils.isMobileNumber(phoneStr)){
					showToast("手机号不合法");
					return;
				}
				
				// The 60 s countdown with 1 s ticks starts before the request is sent and runs
				// whatever the reply is.
				codeTimer = new SendCodeTimer(60000, 1000);
				codeTimer.start();
				requestVerifyCode();
			}
		});
		
		// Repeats the get-code checks plus a non-empty SMS code; submitPayment then also checks
		// orderId.
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneStr=phoneEdit.getText().toString();
				String pictureCodeStr=pictureCodeEdit.getText().toString();
				String bankStr=bankCardEdit.getText().toString();
				String msgCodeStr=codeEdit.getText().toString();
				if(TextUtils.isEmpty(bankStr)){
					showToast("银行卡号不能为空");
					return;
				}
				if(TextUtils.isEmpty(pictureCodeStr)){
					showToast("图形验证码不能为空");
					return;
				}
				if(TextUtils.isEmpty(phoneStr)){
					showToast("手机号不能为空");
					return;
				}
				if(!CommonUtils.isMobileNumber(phoneStr)){
					showToast("手机号不合法");
					return;
				}
				if(TextUtils.isEmpty(msgCodeStr)){
					showToast("手机验证码不能为空");
					return;
				}
				
				submitPayment();
			}
		});
		// Tapping either the image or the failure tip loads a fresh captcha.
		codeImageView.setOnClickListener(refreshPictureListener);
		failTipView.setOnClickListener(refreshPictureListener);
		
	}
	
	View.OnClickListener refreshPictureListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			resetPictureCode();
		}
	};
	
	/**
	 * 重置图形验证码
	 */
	private void resetPictureCode(){
		pictureCodeEdit.setText("");
		codeImageView.setVisibility(View.GONE);
		failTipView.setVisibility(View.GONE);
		
		loadingView.setVisibility(View.VISIBLE);
		requestPictureCode();
	}
	
	/**
	 * While running it keeps the get-code button disabled and shows whole seconds left; onFinish
	 * restores the label and enables it.
	 */
	class SendCodeTimer extends CountDownTimer {

		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setText("发送验证码");
			getCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setEnabled(false);
			// Integer division drops the remainder, so 42 700 ms left shows as 42.
			getCodeButton.setText(millisUntilFinished / 1000
					+ "秒后重新获取");
		}
	}
	
	/**
	 * 从服务器加载用户绑定的银行卡号
	 * 没有登录的请求会失败
	 */
	private void loadUserBankId() {
		if(AppConfig.loginState!=1){//非登录状态
			return;
		}
		
		String requestUrl = AppConfig.accountServerUrl + "account/user/get_info?accesstoken="+AppConfig.accessToken;

		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, requestUrl, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						if (content != null) {
							try {
								JSONObject json = new JSONObject(content);
								String bankId="";
								// An absent or empty bank_id sets hasBankId false and fills
								// nothing.
								if(json.has("bank_id")){
									bankId=json.getString("bank_id");
								}
								if (!TextUtils.isEmpty(bankId)) {
									hasBankId=true;
									if(bankId.contains("|")){//兼容|分隔符
										// split takes a regex, hence the escaped bar; "A|B" yields
										// "A". A value made only of bars splits into an empty
										// array, so nothing is filled even though hasBankId is
										// already true.
										String[] bankIds=bankId.split("\\|");
										if(bankIds.length>0){
											TVPayComfirmActivity.this.bankId=bankIds[0];
											bankCardEdit.setText(bankIds[0]);
										}else{
											return;
										}
									}else{
										TVPayComfirmActivity.this.bankId=bankId;
										bankCardEdit.setText(bankId);
									}
								}else{
									hasBankId=false;
								}
							} catch (Exception e) {
							}
						}
					}
				});
	}

	/**
	 * 请求短信验证码
	 */
	private void requestVerifyCode(){
		String bank=bankCardEdit.getText().toString();
		String picCode=pictureCodeEdit.getText().toString();
		String phone=phoneEdit.getText().toString();
		
		String url=AppConfig.accountServerUrl + "account/user/v2/get_verify_code";
		RequestParams params=new RequestParams();
		params.put("accesstoken", AppConfig.accessToken);
		params.put("account", phone);//手机号
		params.put("accounttype", "1");
		params.put("picid", pictureId);
		params.put("pincode", picCode);
	
		params.put("verifytype", "6");//支付验证
		params.put("bankid", bank);
		params.put("orderid", orderId);//订单id
		

		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if (content != null) {
					try {
						JSONObject json = new JSONObject(content);
						int ret=json.getInt("ret");
						
						// Only ret 0 returns early. Every other code toasts its mapped message,
						// logs the reply and reloads the captcha so the next try has a fresh
						// picid; a JSON parse error only prints the stack trace.
						if (ret == 0) {
							showToast("短信验证码已下发手机");
							return;
						}else if(ret==9102){//未绑手机号
							showToast("未绑定手机号");
						}else if(ret==9220){
							showToast("图片验证码不正确");
						}else if(ret==9104){//手机号错误
							showToast("输入手机号错误");
						}else{
							showToast("获取短信验证码失败"+"_"+ret+"_"+json.getString("ret_msg"));
						}
						
						Log.i("TVPayComfirmActivity", "getVerifyCode 获取短信验证码失败_content->"+content);
						//重新获取图形验证码
						resetPictureCode();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					showToast("服务器异常，获取短信验证码失败");
					Log.i("TVPayComfirmActivity", "getVerifyCode: content==null");
				}
			}
		});
	}
	
	/**
	 * 加载图形验证码
	 */
	private void requestPictureCode() {
		String requestUrl = AppConfig.accountServerUrl + "account/user/get_picture_code";
		RequestParams params=new RequestParams();
		params.put("accesstoken",AppConfig.accessToken);
		params.put("size", "80*40");//固定大小,80*40

		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, requestUrl, params,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						
						if (content != null) {
							// The spinner is hidden as soon as any non-null reply arrives, before
							// parsing.
							loadingView.setVisibility(View.GONE);
							try {
								JSONObject json = new JSONObject(content);
								int ret=json.getInt("ret");//0表示成功
								if(ret==0){
									String picStr=json.getString("image");
									//base64编码的字符串
									String photoBase64Str=(String)picStr.subSequence(picStr.indexOf(",")+1, picStr.length());
									showPictureCode(codeImageView, (int)(pictureWidth*2.2F), 2*pictureHeight, photoBase64Str);//控制大小,2倍
									// pictureId changes only on success; the failure branch leaves
									// the previous picid in place.
									pictureId=json.getString("picid");
								}else{
									//显示
									failTipView.setVisibility(View.VISIBLE);
									showToast("获取图片验证码失败"+"_"+ret+"_"+json.getString("ret_msg"));
									Log.i("TVPayComfirmActivity", "getPictureCode: content:"+content);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							loadingView.setVisibility(View.GONE);
							failTipView.setVisibility(View.VISIBLE);
							showToast("服务器异常，获取图片验证码失败");
							Log.i("TVPayComfirmActivity", "getPictureCode: content==null");
						}
					}
				});
	}
	
	
	/**
	 * Returns before showing the dialog if orderId is empty, which happens when parseOrderInfo
	 * failed.
	 */
	private void submitPayment(){
		if (TextUtils.isEmpty(orderId)){
			Toast.makeText(TVPayComfirmActivity.this, "订单号错误", Toast.LENGTH_SHORT).show();
			return;
		}

		payDialog=new LoadingDialog(TVPayComfirmActivity.this);
		// Only a successful result finishes the activity; a failed one leaves the form for another
		// try.
		payDialog.setResultCallback(new LoadingDialog.ResultCallback() {
			@Override
			public void onResult(boolean isSuccess) {
				if(isSuccess){
					TVPayComfirmActivity.this.finish();//支付成功了就退出来即可
				}
			}
		});
		payDialog.show();
		// The button stays locked and greyed until a reply arrives; every failure path below
		// restores clickability and the white text.
		payButton.setClickable(false);
		payButton.setTextColor(getResources().getColor(R.color.gray_textcolor));
		
		String url = AppConfig.payServerUrl + "feemanager/ordermanager/pay";
		
		HttpPoster httpPoster = new HttpPoster();
		StringEntity entity=null;
		try {//构建JSON格式参数
			JSONObject json=new JSONObject();
			json.put("accesstoken", AppConfig.accessToken);
			// The string order id is sent as a JSON number.
			json.put("orderid", Integer.parseInt(orderId));
			json.put("paymentmode", 1);//支付方式
			json.put("verifycode", codeEdit.getText().toString());
			JSONObject infoObject=new JSONObject();
			infoObject.put("tradetype", "APP");
			// When getLocalIpAddress returns null, org.json's put removes the key, so the field is
			// left out of paymentinfo.
			infoObject.put("spbillcreateipstring", getLocalIpAddress());
			json.put("paymentinfo", infoObject);
			entity=new StringEntity(json.toString(), "UTF-8");
			Log.d("TVPayComfirmActivity", "pay para: orderid="+orderId);
		} catch (JSONException e) {
			payButton.setClickable(true);
			payButton.setTextColor(getResources().getColor(R.color.white));
			Log.d("TVPayComfirmActivity", "支付前JSONException:"+e.toString());
			payDialog.dismiss();
			showToast("支付失败");
			return;
		} catch (UnsupportedCharsetException e) {
			payButton.setClickable(true);
			payButton.setTextColor(getResources().getColor(R.color.white));
			Log.d("TVPayComfirmActivity", "支付前UnsupportedEncodingException:"+e.toString());
			payDialog.dismiss();
			showToast("支付失败");
			return;
		}
		
		// The JSON body is posted with content type "text/html".
		httpPoster.post(this, url, entity, "text/html", new ApiCallback() {

			@Override
			public void onSuccess(String content) {
				if (content != null) {
					// Gson maps the reply. On ret 0 the order id and order type 1 are written to
					// the "pay" preferences with a synchronous commit before the dialog shows
					// success.
					PayInfoObject payInfo = new Gson().fromJson(content, PayInfoObject.class);
					// 通过支付 返回值，判断支付结果
					int resultCode = payInfo.getRet();
					if (resultCode == 0) {
						Log.d("TVPayComfirmActivity", "-+-+-支付成功:"+ payInfo.getPay_url());
						SharedPreferences prefs = getSharedPreferences("pay",MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("order_id", orderId);
						editor.putInt("order_type", 1);
						editor.commit();// 马上提交数据
						//支付结果在dialog上显示
						payDialog.showSuccess();
					}else {
						// Codes 9707 to 9713 and 9715 each map to their own dialog message, and
						// any other non-zero code shows the generic "支付失败".
						payButton.setClickable(true);
						//支付失败的话，根据不同的错误来显示
						if(resultCode == 9715) {
							payDialog.showError("账户余额不足");
						}else if(resultCode == 9707){
							payDialog.showError("创建订单失败");
						}else if(resultCode == 9708){
							payDialog.showError("订单id不存在");
						}else if(resultCode == 9709){
							payDialog.showError("支付方式错误");
						}else if(resultCode == 9710){
							payDialog.showError("支付失败");
						}else if(resultCode == 9711){
							payDialog.showError("充值失败");
						}else if(resultCode == 9712){
							payDialog.showError("支付成功，订购失败");
						}else if(resultCode == 9713){
							payDialog.showError("订单状态错误");
						}else{
							payDialog.showError("支付失败");
						}
						Log.d("TVPayComfirmActivity", "支付失败了:"+content);
					}
				}else{
					payButton.setClickable(true);
					payDialog.showFailure();
					Log.d("TVPayComfirmActivity", "pay content==null");
				}
				// Runs on every onSuccess path, including the success branch, which does not
				// re-enable clicks.
				payButton.setTextColor(getResources().getColor(R.color.white));
				super.onSuccess(content);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);	
				Log.i("TVPayComfirmActivity", "onFailure 支付失败");
				payButton.setClickable(true);
				payButton.setTextColor(getResources().getColor(R.color.white));
				payDialog.showFailure();
				showToast("支付失败");
			}
		});
	
	}
	
	/**
	 * 获取本地的IPV4地址
	 */
	private String getLocalIpAddress() {
	try {
		for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
		.hasMoreElements();) {
			NetworkInterface networkInterface = en.nextElement();
			for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr
					.hasMoreElements();) {
	InetAddress inetAddress = enumIpAddr.nextElement();
	if (!inetAddress.isLoopbackAddress()) {
		if(InetAddressUtils.isIPv4Address(inetAddress.getHostAddress().toString())) {
			Log.i("TVPayComfirmActivity", "ip:"+inetAddress.getHostAddress().toString());
			return inetAddress.getHostAddress().toString();
		}
	}
	}
	
		}
	} catch (Exception ex) {	
	}return null;
	}
	
	/**
	 * 显示照片验证码
	 * @param imageView
	 * @param bitmapWidth 需要显示的宽
	 * @param bitmapHeight 需要显示的高
	 * @param base64Image base64编码的图片
	 */
	public Bitmap showPictureCode(ImageView imageView,int bitmapWidth,int bitmapHeight,String base64Image) {

		Bitmap authCodeBitmap=null;
		try {
			 byte[] asBytes = Base64.decode(base64Image, Base64.DEFAULT);
			 authCodeBitmap = BitmapFactory.decodeByteArray(asBytes, 0, asBytes.length);	
			 
			 imageView.setImageBitmap(authCodeBitmap);
			 loadingView.setVisibility(View.GONE);
			 codeImageView.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return authCodeBitmap;

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tvpay_comfirm);
		orderInfo=this.getIntent().getStringExtra("tv_pay_order_info");
		
	
		if(AppConfig.loginState<=0){
			showToast("您还未登录");
			onBackPressed();
			return;
		}
		
		initViews();
		bindListeners();
		parseOrderInfo();
		loadUserBankId();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending countdown so onTick and onFinish stop touching the button after the
		// activity is destroyed.
		if(codeTimer!=null){
			codeTimer.cancel();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
