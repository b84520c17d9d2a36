/*
 * Shows the outcome of a WeChat payment by reading a JSON "pay_result" extra in onResume and
 * confirming the order against the server's order list. A successful result starts queryOrder,
 * which retries through resultHandler once a second until three list responses arrive without a
 * match, then reports a query failure. With no extra, a message after four seconds shows a payment
 * failure instead. Order name, id, pay type and replay target come from the "pay" shared
 * preferences. A matched order sets paid, which decides whether the replay button plays or only
 * warns.
 */
package com.melsadex.join.homed.mobile.pingyao.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.OrderRecordListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.homed.mobile.pingyao.pay.PayHistoryDetailActivity;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI api;
	
	private View replayView;
	private TextView orderNameView, orderPriceView, orderIdView, orderStatusView, orderDateView;
	private TextView payTypeView;

    SharedPreferences payPrefs;

    /**
     * Set only when queryOrder finds the order and cleared by showPayResult; the replay button
     * checks it.
     */
    private boolean paid = false;

    /**
     * Message 0 is the four-second no-result fallback and shows a payment failure; message 1
     * carries an order id in its data and runs another order lookup.
     */
    private Handler resultHandler = new Handler(){

    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);

    		if (msg.what == 0) {
    			showPayResult(1);
    		} else if (msg.what == 1) {
    			String id = msg.getData().getString("order_id");
    			queryOrder(id);
    		}
    	}

    };

    /**
     * Counts order-list responses that arrived with a list; it is reset on every resume, and three
     * such responses without a match end the retries.
     */
    private int queryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		setContentView(R.layout.activity_wxpay_entry);
		
		// The API is created here because onNewIntent reuses it; views and preferences are bound
		// afterwards, before onResume reads them.
		api = WXAPIFactory.createWXAPI(this, AppConfig.WEIXIN_APP_ID);

		api.registerApp(AppConfig.WEIXIN_APP_ID);
		api.handleIntent(getIntent(), this);

		initViews();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(TAG, "onNewIntent");

		// Re-inflating the layout replaces every view, so initViews must run again to rebind the
		// fields; setIntent lets the following onResume read the new pay_result extra.
		setContentView(R.layout.activity_wxpay_entry);

		setIntent(intent);
		api.handleIntent(intent, this);

		initViews();
	}

	private void initViews() {

		((TextView) findViewById(R.id.title_text)).setText("支付结果");

		replayView=findViewById(R.id.replay);
		
		orderNameView=(TextView) findViewById(R.id.order_name);
		orderPriceView=(TextView) findViewById(R.id.order_price);
		orderIdView=(TextView) findViewById(R.id.order_num);
		orderStatusView=(TextView) findViewById(R.id.order_status);
		orderDateView=(TextView) findViewById(R.id.order_date);
		orderDateView.setText(TimeFormatter.getDateString(0));
		payTypeView=(TextView) findViewById(R.id.pay_type);


		// The click handler and queryOrder read this field, so initViews has to run before
		// onResume.
		payPrefs=getSharedPreferences("pay", MODE_PRIVATE);
		
		replayView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When paid, a stored play_type other than the -1 default replays the content
				// through VideoView_Movie with CLEAR_TOP, and no stored type just closes the
				// screen; when unpaid, only a toast shows.
				if (paid) {
					if (payPrefs.getInt("play_type", -1) != -1) {
						Intent playIntent = new Intent(WXPayEntryActivity.this, VideoView_Movie.class);
						playIntent.putExtra("type", payPrefs.getInt("play_type", -1));
						playIntent.putExtra("series_id", payPrefs.getString("play_series_id", ""));
						playIntent.putExtra("vodid", payPrefs.getString("play_id", ""));
						playIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(playIntent);
					} else {
						finish();
					}
				} else {
					Toast.makeText(WXPayEntryActivity.this, "支付失败，无法观看", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		ViewStyler.applyStyle((TextView) findViewById(R.id.title_back));
		((TextView) findViewById(R.id.title_back)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}

	/**
	 * errCode 1 means the payment failed; any other value means the order could not be confirmed.
	 * Both clear paid and refill the order id and name from preferences. order_type defaults to 4
	 * and sets the pay type only when it is below payModeNames' length.
	 */
	private void showPayResult(int errCode) {

		paid = false;
		SharedPreferences payPrefs=getSharedPreferences("pay", MODE_PRIVATE);
		orderIdView.setText(payPrefs.getString("order_id", ""));
		int order_type=payPrefs.getInt("order_type", 4);
        if (order_type<PayHistoryDetailActivity.payModeNames.length) {
            payTypeView.setText(PayHistoryDetailActivity.payModeNames[order_type]);
        }
		orderNameView.setText(payPrefs.getString("play_name", ""));
		if (errCode == 1) {
			Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
			((TextView) findViewById(R.id.tv_replay)).setText("支付失败");
		} else {
			Toast.makeText(WXPayEntryActivity.this, "查询失败，请查看消费记录", Toast.LENGTH_SHORT).show();
			((TextView) findViewById(R.id.tv_replay)).setText("查询失败");
		}
	}

    private String orderId = "";
	private void queryOrder(final String id) {

		// A stored order id takes precedence over the argument; if both are empty there is nothing
		// to match, so a query failure is shown.
		orderId = payPrefs.getString("order_id", "");
        if (TextUtils.isEmpty(orderId)) {
            orderId = id;
        }

        if (TextUtils.isEmpty(orderId)) {
            showPayResult(0);
            return;
        }

        Log.i(TAG, "order_id:"+ orderId);

		String url =AppConfig.SERVER_URL+"feemanager/ordermanager/get_order_list";
		RequestParams params=new RequestParams();
		params.put("accesstoken",AppConfig.ACCESS_TOKEN);
		params.put("targetid",""+AppConfig.USER_ID);
		params.put("targettype","3");
		params.put("pagenum", "10");
		params.put("pageidx", "1");
		params.put("orderstatus", "1");
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String json) {
				
				if (json!=null) {

					Log.i(TAG, "get_order_list:"+ json);
					Gson gson=new Gson();
					OrderRecordListObject order=gson.fromJson(json, OrderRecordListObject.class);
					boolean success = false;
					if(order!=null&&order.getOrderInfoList()!=null){
						// Counted only when a list arrives, so a null body or a missing list fails
						// at once without a retry.
						queryCount++;
						for (OrderRecordListObject.OrderRecordInfo info : order.getOrderInfoList()) {
							if (!(""+info.getOrder_id()).equals(orderId)) {
								continue;
							}
							success = true;
							paid=true;
							orderNameView.setText(""+info.getProduct_name());
							// sum is in hundredths, e.g. 1990 shows as ￥19.9.
							orderPriceView.setText("￥"+(info.getSum()*1.0)/100);
							orderStatusView.setText("有效期:"+TimeFormatter.formatTimestamp(info.getOrder_time())+"至"+TimeFormatter.formatTimestamp(info.getExpired_time()));
							payTypeView.setText(PayHistoryDetailActivity.payModeNames[info.getPayment_mode()]);

							Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
							
							if (payPrefs.getInt("play_type", -1) != -1) {
								((TextView) findViewById(R.id.tv_replay)).setText("继续观看");
							} else {
								((TextView) findViewById(R.id.tv_replay)).setText("点击返回");
							}
							break;
						}
						// Dropping queued lookups stops a pending retry from running again after a
						// confirmed result.
						if (success) {
							resultHandler.removeMessages(1);
						}

                        // Order not found yet: retry after a second, up to three times, then report it
                        if (!success && queryCount < 3) {
                            Log.i(TAG, "尝试重新获取订单"+ queryCount);
                            Bundle bundle = new Bundle();
                            // The retry carries the original argument, but the stored id still
                            // wins on the next call. Trace: responses one and two without a match
                            // queue retries, and the third reaches showPayResult(0).
                            bundle.putString("order_id", id);
                            Message message = new Message();
                            message.setData(bundle);
                            message.what = 1;
                            resultHandler.sendMessageDelayed(message, 1000);
                        } else if (!success) {
                            showPayResult(0);
                        }
					}else{
						showPayResult(0);
					}
				} else {
					showPayResult(0);
				}
			}
		});
		
	}	

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Payment responses are only logged; the outcome comes from the pay_result extra read in
	 * onResume.
	 */
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onResp, errCode = " + resp.errCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume(）");

        // Each return to the screen gets a fresh three-response retry budget.
        queryCount = 0;

		String result = getIntent().getStringExtra("pay_result");
		if (TextUtils.isEmpty(result)) {
			// No result yet: after four seconds message 0 shows a payment failure, unless a later
			// resume that carries a result removes it first.
			resultHandler.sendEmptyMessageDelayed(0, 4000);
			return;
		} else {
			resultHandler.removeMessages(0);
		}

		Log.i(TAG, result);

		try {
			JSONObject json = new JSONObject(result);
			// package_id fills the order number until showPayResult overwrites it with the stored
			// id; any missing key throws and is shown as a failed payment.
			orderIdView.setText(json.getString("package_id"));
			if (json.getInt("result") == 1) {
				queryOrder(json.getString("order_id"));
			} else {
				showPayResult(1);
			}
		} catch (JSONException e) {
			Log.i(TAG, "JSONException:" + e.toString());
			showPayResult(1);
		}

	}
	

}
