/*
 * Lets the user pay one order by WeChat, alipay or account balance. onCreate reads order_id and
 * order_fee from the intent, registers the WeChat API and builds the views. initViews wires the
 * click listeners and starts an account-balance lookup, and that lookup decides through a tag on
 * balanceIcon whether the balance style may be chosen. Picking a style updates payStyle and
 * repaints the three icons. The pay button calls submitPayOrder, which posts the order with a
 * paymentmode code and on success stores the order details in the "pay" preferences; it then
 * either finishes (balance) or hands the server's pay_info to startWxPay or startAlipay.
 */
package com.melsadex.join.homed.mobile.pingyao.pay;

import android.annotation.SuppressLint;
import java.nio.charset.UnsupportedCharsetException;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.AccountBalance;
import com.melsadex.join.homed.entity.PayInfoObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.ToastHelper;
import com.melsadex.join.homed.util.ViewStyler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PayActivity extends BaseActivity {

    /**
     * Selected payment method; submitPayOrder maps wxpay, alipay and balance to paymentmode 4, 5
     * and 1.
     */
    private enum PAY_STYLE {alipay, wxpay, balance}

    private String orderId;
    /**
     * Order price in yuan, derived in onCreate from the cent value in the intent; a value of 0
     * makes loadAccountBalance skip its balance comparison.
     */
    private double orderFee = 0;
    private TextView balanceAccount;

    /**
     * Defaults to wxpay, so the version check in payButtonClickListener applies until the user
     * picks another style.
     */
    private PAY_STYLE payStyle = PAY_STYLE.wxpay;
    private IWXAPI wxApi;

    private TextView alipayIcon, wxIcon, balanceIcon, payButton;
    private ToastHelper loadingDialog;
    /**
     * Set once in initViews from the installed app's supported API level; when false the pay
     * button refuses the wxpay style.
     */
    boolean wxVersionSupported = true;

    /**
     * Handles messages with what == 1, whose obj is a result string parsed by PayResult; any other
     * code is ignored.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    Log.i("PayActivity", (String) msg.obj);
                    payResult.parseResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.i("PayActivity", "resultStatus:  " + resultStatus);
                    // Status 9000 toasts 支付成功 and 8000 toasts 支付结果确认中; any other status, including
                    // null, toasts 支付失败.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(PayActivity.this, "支付结果确认中",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PayActivity.this, "支付失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Must run after setContentView and after onCreate has set orderFee and wxApi, because it
     * reads both.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.title_text)).setText("选择支付方式");
        ViewStyler.applyIconFont((TextView) findViewById(R.id.title_back));

        payButton = (TextView) findViewById(R.id.pay);
        // Example: order_fee 1250 in the intent gives orderFee 12.5 and the text 立即付款:12.5元.
        payButton.setText("立即付款:" + orderFee + "元");

        balanceAccount = (TextView) findViewById(R.id.balance_account);
        alipayIcon = (TextView) findViewById(R.id.alipay_icon);
        ViewStyler.applyIconFont(alipayIcon);

        wxIcon = (TextView) findViewById(R.id.wx_icon);
        ViewStyler.applyIconFont(wxIcon);

        balanceIcon = (TextView) findViewById(R.id.balance_icon);
        ViewStyler.applyIconFont(balanceIcon);
        // Starts as ok, so balance can be selected before the balance lookup answers or if it
        // never answers; loadAccountBalance may switch it to no.
        balanceIcon.setTag("ok");

        payButton.setOnClickListener(payButtonClickListener);
        findViewById(R.id.view_alipay)
                .setOnClickListener(payStyleClickListener);
        findViewById(R.id.view_wxpay)
                .setOnClickListener(payStyleClickListener);
        findViewById(R.id.view_balance).setOnClickListener(payStyleClickListener);

        ((TextView) findViewById(R.id.title_back))
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // Compares the installed app's supported API level against a fixed minimum; the result
        // gates wxpay in payButtonClickListener.
        wxVersionSupported = wxApi.getWXAppSupportAPI() >= 0x22000001;
        payButton.setEnabled(true);
        payButton
                .setTextColor(getResources().getColor(R.color.white));
        // Asynchronous; the response later fills balanceAccount and may retag balanceIcon.
        loadAccountBalance();
    }

    /**
     * Sets payStyle and repaints the icons so the clicked style shows selected and the other two
     * unselected; clicking the style already chosen returns early without repainting.
     */
    View.OnClickListener payStyleClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.view_alipay: {
                    if (payStyle == PAY_STYLE.alipay)
                        return;
                    payStyle = PAY_STYLE.alipay;
                    alipayIcon.setText(getResources().getString(R.string.icon_selected));
                    alipayIcon.setTextColor(getResources().getColor(R.color.red));
                    wxIcon.setText(getResources().getString(R.string.icon_unselected));
                    wxIcon.setTextColor(getResources().getColor(R.color.unselected));
                    balanceIcon.setText(getResources().getString(R.string.icon_unselected));
                    balanceIcon.setTextColor(getResources().getColor(R.color.unselected));
                    break;
                }
                case R.id.view_wxpay: {
                    if (payStyle == PAY_STYLE.wxpay)
                        return;
                    payStyle = PAY_STYLE.wxpay;
                    wxIcon.setText(getResources().getString(R.string.icon_selected));
                    wxIcon.setTextColor(getResources().getColor(R.color.red));

                    alipayIcon.setText(getResources().getString(R.string.icon_unselected));
                    alipayIcon.setTextColor(getResources().getColor(R.color.unselected));
                    balanceIcon.setText(getResources().getString(R.string.icon_unselected));
                    balanceIcon.setTextColor(getResources().getColor(R.color.unselected));
                    break;
                }

                case R.id.view_balance: {
                    if (payStyle == PAY_STYLE.balance)
                        return;
                    // "no" marks an insufficient balance
                    if(balanceIcon.getTag().equals("no"))
                         return;
                    payStyle = PAY_STYLE.balance;
                    balanceIcon.setText(getResources().getString(R.string.icon_selected));
                    balanceIcon.setTextColor(getResources().getColor(R.color.red));

                    wxIcon.setText(getResources().getString(R.string.icon_unselected));
                    wxIcon.setTextColor(getResources().getColor(R.color.unselected));
                    alipayIcon.setText(getResources().getString(R.string.icon_unselected));
                    alipayIcon.setTextColor(getResources().getColor(R.color.unselected));
                    break;
                }
            }
        }
    };

    /**
     * Blocks wxpay with a toast when wxVersionSupported is false; in every other case it submits
     * the order.
     */
    View.OnClickListener payButtonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (payStyle == PAY_STYLE.wxpay && wxVersionSupported == false) {
                loadingDialog.showToast("微信版本号不支持");
                return;
            }

            submitPayOrder();
        }
    };


    /**
     * payInfo is the pay_info string from the pay response. It must hold "code" plus the signed
     * fields below, or a failure toast is shown.
     */
    private void startWxPay(String payInfo) {
        if (TextUtils.isEmpty(payInfo)) {
            Toast.makeText(this, "payInfo参数错误", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i("PayActivity", "wa payinfo: " + payInfo);

        JSONObject wxObj = null;
        try {
            wxObj = new JSONObject(payInfo);
            // A payload without code shows a failure toast built from its msg field.
            if (wxObj == null || !wxObj.has("code")) {
                Log.d("PAY_GET", "购买失败" + wxObj.getString("msg") );
                Toast.makeText(this, "购买失败" + wxObj.getString("msg"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Each getString throws JSONException when its key is absent, so a payload missing any
            // of these exact keys, including the mixed-case prepayId, ends in the catch below with
            // a parse-error toast.
            PayReq req = new PayReq();
            req.appId = wxObj.getString("appid");
            req.partnerId = wxObj.getString("partnerid");
            req.prepayId = wxObj.getString("prepayId");
            req.nonceStr = wxObj.getString("noncestr");
            req.timeStamp = wxObj.getString("timestamp");
            req.packageValue = wxObj.getString("package");
            req.sign = wxObj.getString("sign");
            req.extData = "homed大连支付";

            wxApi.sendReq(req);
            // The button is set enabled and painted white again only after the request has been
            // handed to wxApi.
            payButton.setEnabled(true);
            payButton
                    .setTextColor(getResources().getColor(R.color.white));
        } catch (JSONException e1) {
            e1.printStackTrace();
            Log.d("PAY_GET", "json解析异常");
            Toast.makeText(this, "json解析异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the balance for AppConfig.account and tags balanceIcon ok only when the balance is
     * strictly greater than orderFee. For example, a balance of 12.5 against an orderFee of 12.5
     * shows 余额不足 and tags no, so the balance style can no longer be picked. Nothing changes when
     * the result is null, ret is not 0, or orderFee is 0.
     */
    private void loadAccountBalance() {
        String balanceUrl = AppConfig.accountServer + "account/get_account_balance?accesstoken=" + AppConfig.accessToken +
                "&account=" + AppConfig.account + "&accounttype=2&currency=1";
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, balanceUrl, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    Gson gson = new Gson();
                    AccountBalance balance;
                    Log.i("PayActivity", "fee: " + orderFee + "  " + result);
                    balance = gson.fromJson(result, AccountBalance.class);
                    if (balance.getRet() == 0 && orderFee != 0) {
                        if(balance.getBalance() > orderFee) {
                            balanceAccount.setText("(余额：" + balance.getBalance() + ")");
                            balanceAccount.setVisibility(View.VISIBLE);
                            balanceIcon.setTag("ok");
                        }else{
                            balanceAccount.setText("(余额不足：" + balance.getBalance() + ")");
                            balanceAccount.setVisibility(View.VISIBLE);
                            balanceIcon.setTag("no");
                        }

                    }
                }
            }
        });
    }

    /**
     * 支付宝支付业务
     */
    private void startAlipay(String payInfo) {
        if (TextUtils.isEmpty(payInfo)) {
            Toast.makeText(this, "alipay payInfo参数错误", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject obj = null;
        try {
            obj = new JSONObject(payInfo);
            // Only a payload whose code is 0 passes; a missing code or any other value toasts
            // 支付宝下单失败.
            if (obj == null || !obj.has("code") || obj.getInt("code") != 0) {
                Toast.makeText(this, "支付宝下单失败！", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            Log.d("PAY_GET", "alipay json解析异常");
            Toast.makeText(this, "alipay json解析异常", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Walks every network interface and returns the first non-loopback IPv4 address in enumeration
     * order; returns null when none is found or when the lookup throws, since the exception is
     * swallowed.
     */
    private String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress().toString())) {
                        Log.i("PayActivity", "ip:" + inetAddress.getHostAddress().toString());
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Needs a non-empty orderId, which is sent as an integer via Integer.parseInt.
     */
    private void submitPayOrder() {
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(this, "订单号错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // Keeps the pay button unclickable and gray while the request runs; it becomes clickable
        // again only on a non-zero ret or a null response.
        payButton.setClickable(false);
        payButton
                .setTextColor(getResources().getColor(R.color.gray_textcolor));
        loadingDialog.showToast("正在准备支付...");

        String servicesUrl = AppConfig.feeServer + "feemanager/ordermanager/pay";
        HttpPoster poster = new HttpPoster();
        JSONObject buyObj = new JSONObject();
        StringEntity entity = null;
        try {

            buyObj.put("accesstoken", AppConfig.accessToken);
            buyObj.put("orderid", Integer.parseInt(orderId));

            // paymentmode codes are wxpay 4, alipay 5 and balance 1; the same codes are stored as
            // order_type on success.
            if (payStyle == PAY_STYLE.wxpay) {
                buyObj.put("paymentmode", 4);
            } else if (payStyle == PAY_STYLE.alipay)
                buyObj.put("paymentmode", 5);
            else if (payStyle == PAY_STYLE.balance)
                buyObj.put("paymentmode", 1);
            JSONObject payInfo = new JSONObject();
            payInfo.put("sign", "");
            payInfo.put("tradetype", "APP");
            // getLocalIpAddress may return null, and org.json's put removes the key for a null
            // value, so paymentinfo then carries no spbillcreateipstring.
            payInfo.put("spbillcreateipstring", getLocalIpAddress());
            buyObj.put("paymentinfo", payInfo);

            // The body is encoded as UTF-8; the post below sends it with content type text/html.
            entity = new StringEntity(buyObj.toString(), "UTF-8");
            Log.d("PayActivity", "pay para:" + buyObj.toString());
        } catch (JSONException e) {
            Log.d("PayActivity", "JSONException:" + e.toString());
            Toast.makeText(PayActivity.this,
                    "购买失败", Toast.LENGTH_SHORT).show();
            return;
        } catch (UnsupportedCharsetException e) {
            Log.d("PayActivity", "UnsupportedEncodingException:" + e.toString());
            Toast.makeText(PayActivity.this,
                    "购买失败", Toast.LENGTH_SHORT).show();
            return;
        }
        poster.post(this, servicesUrl, entity, "text/html",
                new ApiCallback() {

                    @Override
                    public void onResult(String responseString) {
                        Log.d("PayActivity", "pay result:" + responseString);
                        Gson gson = new Gson();
                        Toast toast;
                        if (responseString != null) {
                            PayInfoObject payInfo = gson.fromJson(responseString,
                                    PayInfoObject.class);
                            // A ret of 0 means the server accepted the order; any other ret toasts
                            // 购买失败 followed by the code and makes the button clickable again.
                            if (payInfo.getRet() == 0) {
                                Log.d("PayActivity", "pay ok:" + payInfo.getPay_url());
                                // The order is saved to the private pay preferences before any
                                // payment step; commit writes synchronously, so the values are
                                // stored before finish() or the payment calls below.
                                SharedPreferences prefs = getSharedPreferences("pay", MODE_PRIVATE);
                                Editor editor = prefs.edit();
                                editor.putString("order_id", orderId);
                                if (payStyle == PAY_STYLE.wxpay)
                                    editor.putInt("order_type", 4);
                                else if (payStyle == PAY_STYLE.alipay)
                                    editor.putInt("order_type", 5);
                                else if (payStyle == PAY_STYLE.balance)
                                    editor.putInt("order_type", 1);

                                // Stores the raw intent integer in cents, with default 0 here
                                // unlike the default 1 used in onCreate, not the yuan value held
                                // in orderFee.
                                editor.putInt("order_fee", getIntent().getIntExtra("order_fee", 0));
                                editor.putString("play_id", getIntent().getStringExtra("vodid"));
                                editor.putString("play_series_id", getIntent().getStringExtra("series_id"));
                                editor.putString("play_name", getIntent().getStringExtra("name"));
                                editor.putInt("play_type", getIntent().getIntExtra("type", -1));

                                editor.commit();
                                // A balance payment needs no further step, so the activity closes.
                                // Other styles pass the server's pay_info to the matching starter,
                                // and a null pay_info only logs.
                                if (payStyle == PAY_STYLE.balance) {
                                    loadingDialog.showToast("购买成功");
                                    finish();
                                } else {
                                    if (payInfo.getPay_info() != null) {
                                        if (payStyle == PAY_STYLE.wxpay)
                                            startWxPay(payInfo.getPay_info());
                                        else if (payStyle == PAY_STYLE.alipay)
                                            startAlipay(payInfo.getPay_info());
                                    } else
                                        Log.i("PayActivity", "get payinfo null");
                                }
                            } else {
                                Log.d("PayActivity", "pay error:" + payInfo.getRet() + "   " + payInfo.getRet_msg());
                                toast = Toast.makeText(PayActivity.this,
                                        "购买失败" + payInfo.getRet(), Toast.LENGTH_SHORT);
                                toast.show();
                                payButton.setClickable(true);
                            }
                        } else {
                            toast = Toast.makeText(PayActivity.this,
                                    "购买失败", Toast.LENGTH_SHORT);
                            toast.show();
                            payButton.setClickable(true);
                        }
                        // Reached on every path, after the response has been handled.
                        super.onResult(responseString);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API is created and registered before initViews, which queries it for the supported
        // API level.
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId);
        wxApi.registerApp(AppConfig.wxAppId);
        orderId = getIntent().getStringExtra("order_id");
        // The intent carries cents; a missing order_fee defaults to 1, giving 0.01.
        orderFee = (double) getIntent().getIntExtra("order_fee", 1) / (double) 100.0;
        setContentView(R.layout.activity_pay);

        loadingDialog = new ToastHelper(PayActivity.this);
        initViews();
    }
}
