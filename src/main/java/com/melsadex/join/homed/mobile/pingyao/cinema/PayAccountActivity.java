/*
 * Runs member-account payment for a cinema order, started either from a new booking or from an
 * existing order. Which one is chosen by the "from" extra. onCreate reads the matching extras into
 * fields, and then initViews fills the order number, product line and total price from them. The
 * pay button requires a logged-in member and a non-empty phone number. It then posts a signed JSON
 * request and routes the response to the success screen, the login screen, or a toast.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.gson.cinema.CinemaOrderObject;
import com.melsadex.join.homed.gson.cinema.CinemaPlansObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.CommonUtils;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

import cn.melsadex.android.net.http.ApiCallback;
import org.apache.http.entity.StringEntity;

public class PayAccountActivity extends BaseActivity{
	/**
	 * Booking path only (source 0): supplies the film name and unit price.
	 */
	CinemaPlansObject.PlansInfo plan;
	TextView orderNumView;
	TextView productNameView;
	TextView priceView;
	EditText phoneEdit;
	EditText validCodeEdit;
	String orderNo;
	String ticketCount;
	String serialNum;
	/**
	 * Order path only (source ≠ 0): orderNo, ticketCount and serialNum are copied out of it in
	 * showOrderInfo.
	 */
	CinemaOrderObject.CinemaOrder order;
	float totalPrice = 0;
	/**
	 * Copied from the "from" extra; 0 selects the booking path, and any other value selects the
	 * existing-order path.
	 */
	int source = 0;
	
	private void showPlanInfo() {
		orderNumView.setText("订单号：" + orderNo);
		productNameView.setText("商品名称：" + plan.getFilmName() + "电影票" + ticketCount + "张");
		
		// Total is unit price times ticket count as floats: price "35" with count "2" gives 70.0.
		// A non-numeric value throws NumberFormatException.
		totalPrice = Float.valueOf(plan.getAppPric()) * Float.parseFloat(ticketCount);
		

		priceView.setText("金额：" + totalPrice + "元");
		((TextView)findViewById(R.id.btn_pay)).setText("确认支付" + totalPrice + "元");
	}
	
	private void showOrderInfo() {
		if (order == null) {
			return;
		}
		orderNo = order.getOrderNo();
		ticketCount = order.getTicketCount();
		serialNum = order.getSerialNum();
		orderNumView.setText("订单号：" + orderNo);
		productNameView.setText("商品名称：" + order.getFilmName() + "电影票" + ticketCount + "张");		
		// Same computation as the booking path, but it uses the order's own price.
		totalPrice = Float.valueOf(order.getPrice()) * Float.parseFloat(ticketCount);
		

		priceView.setText("金额：" + totalPrice + "元");
		((TextView)findViewById(R.id.btn_pay)).setText("确认支付" + totalPrice + "元");
	}
	private void initViews() {
		ViewStyler.applyBackStyle((TextView)findViewById(R.id.title_back));
		TextView title = (TextView)findViewById(R.id.title_text);
		title.setText("会员支付");
		title.setVisibility(View.VISIBLE);
		orderNumView = (TextView) findViewById(R.id.order_num);
		productNameView = (TextView) findViewById(R.id.product_name);
		priceView = (TextView) findViewById(R.id.price);
		phoneEdit = (EditText) findViewById(R.id.phone_num);
		validCodeEdit = (EditText) findViewById(R.id.valid_num);
		findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// pay() reads currentUser directly, so it must not run before member login.
				if (MobileApplication.currentUser == null) {
					Toast.makeText(PayAccountActivity.this, "请先登录会员账号", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(PayAccountActivity.this, CinemaLoginActivity.class);
					PayAccountActivity.this.startActivity(intent);
					return;
				}
				if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
					Toast.makeText(PayAccountActivity.this, "手机号错误", Toast.LENGTH_SHORT).show();
					return;
				}
				pay();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PayAccountActivity.this.onBackPressed();
			}
		});
		
		// initViews runs after onCreate has read the extras, so the show methods see the populated
		// fields.
		if (source == 0) {
			showPlanInfo();
		} else {
			showOrderInfo();
		}
		
	}
	

	/**
	 * Builds the payment map with the fixed way "0" and a timestamp, signs it, and posts it while
	 * a loading dialog is shown.
	 */
	protected void pay() {
		String url = MobileApplication.pyticketUrl + "PYCinema/ws/cinema/pay";
		// pay() is reached only through the button check above, which ensures currentUser is
		// non-null.
		String validCode = MobileApplication.currentUser.getValidCode();
		String mobile = phoneEdit.getText().toString();
		String time = CommonUtils.currentTimeStamp();
		
		Map<String,String> map = new HashMap<String, String>();
		map.put("serialNum", serialNum);
		map.put("account", MemberApi.token);
		map.put("validcode", validCode);
		
		map.put("mobile", mobile);
		map.put("way", "0");
		map.put("time", time);
		// Signing happens in two steps: the timestamp is signed alone, and that result is the last
		// input to the second signature. The second signature covers serial number, token, valid
		// code, way, mobile and the timestamp signature, in that order.
		String uuidInfo = CommonUtils.computeSign(new String[]{time});
		String verifyInfo = CommonUtils.computeSign(serialNum, MemberApi.token, validCode, "0", mobile, uuidInfo);
		map.put("verifyInfo", verifyInfo);
		
		StringEntity entity=null;
		try {
			 String jsonStr = CommonUtils.mapToJson(map);
			 // The body is encoded as UTF-8, so the Chinese text and the phone number reach the
			 // server intact.
			 entity = new StringEntity(jsonStr, "UTF-8");
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		
		
		final Dialog dialog = CommonUtils.createLoadingDialog(this, "支付处理中");
		if(dialog != null){
			dialog.show();
		}
		
		SessionHttpClient.post(this, url, entity, new ApiCallback(){
			@Override
			public void onSuccess(int statusCode, String result) {
				super.onSuccess(statusCode, result);
				if (dialog != null)
					dialog.dismiss();
				if (result != null) {
					// Success is detected by the reply containing the success word anywhere, not
					// by resultCode. The toast text is then the "result" field.
					if (result.contains("成功")) {
						String msg = CommonUtils.getJsonValue(result, "result");
						Toast.makeText(PayAccountActivity.this,  msg, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(PayAccountActivity.this, PaySuccessActivity.class);
						intent.putExtra("from", 1);
						PayAccountActivity.this.startActivity(intent);
						// Finishing this screen after opening the success screen removes the
						// payment page from the back stack.
						PayAccountActivity.this.finish();
					} else {
						String resultCode = CommonUtils.getJsonValue(result, "resultCode");
						// A resultCode equal to CODE_BAD_REQUEST is reported as a login elsewhere
						// and sends the user to log in again; other codes show the server's "msg".
						if (resultCode.equals(OrderStatus.CODE_BAD_REQUEST)) {
							Toast.makeText(PayAccountActivity.this, OrderStatus.LOGGED_IN_ELSEWHERE_WARNING, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(PayAccountActivity.this, CinemaLoginActivity.class);
							PayAccountActivity.this.startActivity(intent);
						} else {
							String msg = CommonUtils.getJsonValue(result, "msg");
							Toast.makeText(PayAccountActivity.this,  msg, Toast.LENGTH_LONG).show();
						}
					} 
				} else {
					Toast.makeText(PayAccountActivity.this,  "支付失败", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				System.out.println(error + content);
				dialog.dismiss();
				Toast.makeText(PayAccountActivity.this,  "支付失败", 2000).show();
				super.onFailure(error, content);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_account);
		// Missing "from" defaults to 0, the booking path, whose extras are "order", "num",
		// "serialNum" and "film".
		source = getIntent().getIntExtra("from", 0);
		if (source == 0) {
			orderNo = getIntent().getStringExtra("order");
			ticketCount = getIntent().getStringExtra("num");
			serialNum = getIntent().getStringExtra("serialNum");
			plan = (CinemaPlansObject.PlansInfo) getIntent().getSerializableExtra("film");
		} else {
			order = (CinemaOrderObject.CinemaOrder) getIntent().getSerializableExtra("cinemaOrder");
		}
		
		initViews();
		// The views are still filled when no member is logged in; the login screen is then opened
		// on top of this one.
		if (MobileApplication.currentUser == null) {
			Toast.makeText(this, "请先登录会员账号", 2000).show();
			startActivity(new Intent(this, CinemaLoginActivity.class));
		}
	}

	@Override
	protected void onResume() {
	
		// The warning is repeated on every resume while no member is logged in, such as after
		// returning from the login screen without signing in.
		if (MobileApplication.currentUser == null) {
			Toast.makeText(this, "请先登录会员账号", 2000).show();
		}
		super.onResume();
	}
}
