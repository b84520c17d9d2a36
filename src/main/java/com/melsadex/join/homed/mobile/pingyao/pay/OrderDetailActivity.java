/*
 * Shows a checkout summary for either a priced program package or a VIP package, then creates an
 * order on the fee server and hands off to PayActivity. onCreate reads pay_type first, because
 * fillOrderInfo and createOrder both branch on payType (0 program package, 1 VIP package) to
 * choose between targetItem and vipPackage taken from the intent extras. initViews binds the views
 * and starts fetchUserInfo, whose asynchronous reply fills in the user name. The pay button calls
 * createOrder, which builds a JSON request from the stored item, the package_count extra and
 * AppConfig values. A reply with ret 0 passes the order id, fee and forwarded extras to
 * PayActivity and closes this screen; any other reply shows a toast and goes back.
 */
package com.melsadex.join.homed.mobile.pingyao.pay;

import android.content.Intent;
import java.nio.charset.UnsupportedCharsetException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.entity.VipPackageInfo;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;


import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
    private TextView userNameView;
    private TextView orderNameView;
    private TextView totalFeeView;
    private TextView feeView;
    private TextView payButton;

    /**
     * These are filled by fillOrderInfo from intent extras, and afterwards only the one that
     * matches payType is read.
     */
    private PriceInfoObject.PriceTargetItem targetItem=null;
    private VipPackageInfo vipPackage=null;
    private String vodId="";
    // 0: program package, 1: VIP package
    int payType =0;
    // Indexed by the duration unit minus one
    public static final String[] durationUnits=new String[]{"次","天","月","年"};

    /**
     * Must run after setContentView. fetchUserInfo is started last so that userNameView is already
     * bound when its reply arrives.
     */
    private void initViews(){
        ((TextView)findViewById(R.id.title_text)).setText("收银台");
        payButton = (TextView) findViewById(R.id.pay);
        payButton.setOnClickListener(payClickListener);
        userNameView=(TextView) findViewById(R.id.username);
        orderNameView=(TextView) findViewById(R.id.ordername);
        totalFeeView=(TextView) findViewById(R.id.totle_fee);
        feeView=(TextView) findViewById(R.id.fee);

        ViewStyler.applyIconFont((TextView)findViewById(R.id.title_back));
        ((TextView)findViewById(R.id.title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.this.onBackPressed();
            }
        });
        fetchUserInfo();

    }
    private void fillOrderInfo(){

        vodId = getIntent().getStringExtra("vodid");
        int count=getIntent().getIntExtra("package_count",1);
        targetItem = (PriceInfoObject.PriceTargetItem)getIntent().getSerializableExtra("package_item");
        vipPackage = (VipPackageInfo)getIntent().getSerializableExtra("vip_package");
        if(payType==0){
            orderNameView.setText(targetItem.getTarget_name());
            if(targetItem.getPrice()!=null&&targetItem.getPrice().size()>0){
                // The total is count times the first price amount, divided by 100. For example,
                // count 2 and amount 1500 give 1.0*2*1500/100.0 = 30.0, so the text is "30.0"
                // followed by the suffix.
                totalFeeView.setText(1.0*count*targetItem.getPrice().get(0).getAmount()/100.0+"元");
            }
            else totalFeeView.setText("0"+"元");
            // The fee line copies the total's text, so both always show the same value.
            feeView.setText(totalFeeView.getText());
        }
        else{
            orderNameView.setText(vipPackage.getName());
            if(vipPackage.getPrice()!=null&&vipPackage.getPrice().size()>0){
                totalFeeView.setText(1.0*count*vipPackage.getPrice().get(0).getAmount()/100.0+"元");
            }
            else totalFeeView.setText("0"+"元");
            feeView.setText(totalFeeView.getText());
        }

    }


    private void createOrder(){
        // Before sending, the item for the active pay type must be present and vodId must be
        // non-empty, for both pay types. Otherwise a toast is shown and no request is made.
        if((payType==0&&targetItem==null)||(payType==1&&vipPackage==null)||TextUtils.isEmpty(vodId)){
            Toast.makeText(this,"下单失败:缺少入参",Toast.LENGTH_SHORT).show();
            return;
        }
        String url=AppConfig.feeServerUrl + "feemanager/ordermanager/create_order";
        HttpPoster httpPoster=new HttpPoster();
        StringEntity payload=null;
        try{
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("accesstoken",AppConfig.accessToken);
            JSONObject buy=new JSONObject();
            // Program orders send the item's target id and send vodId as programid. VIP orders
            // send the package id as both targetid and programid.
            if(payType==0) {
                buy.put("targetid",targetItem.getTarget_id());
                buy.put("targettype",targetItem.getTarget_type());
                buy.put("programid", vodId);
            }
            else{
                buy.put("targetid",vipPackage.getPackage_id());
                buy.put("targettype",vipPackage.getTarget_type());
                buy.put("programid",vipPackage.getPackage_id());
            }
            buy.put("verifycode", AppConfig.verifyCode);
            buy.put("effectivetime", 1);
            buy.put("isreorder",1);
            JSONObject duration=new JSONObject();
            // The ordered duration scales with package_count. For example, a usable duration value
            // of 1 with count 3 sends value "3". Both value and unit are sent as strings.
            if(payType==0) {
                duration.put("value", targetItem.getUsable_duration().getValue() * getIntent().getIntExtra("package_count", 1) + "");
                duration.put("unit", targetItem.getUsable_duration().getUnit()+ "");
            }
            else{
                duration.put("value", vipPackage.getUsable_duration().getValue() * getIntent().getIntExtra("package_count", 1) + "");
                duration.put("unit", vipPackage.getUsable_duration().getUnit()+ "");
            }
            buy.put("orderduration",duration);
            jsonObject.put("buy",buy);

            // Exceptions while building the JSON or the entity are only printed, and execution
            // continues to the post below.
            payload = new StringEntity(jsonObject.toString(), "UTF-8");

            Log.d("OrderDetailActivity","create_order para:"+buy.toString());
        }catch (JSONException e){e.printStackTrace();}
        catch (UnsupportedCharsetException e){e.printStackTrace();}

        // The reply must be JSON with an integer ret, and ret 0 must also carry order_id. A
        // missing key lands in the JSONException branch, which shows a toast and goes back.
        httpPoster.post(this, url, payload, "text/html", new ApiCallback(){
            @Override
            public void onResult(String result) {
                try{
                    Log.d("OrderDetailActivity", "create_order result:" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int ret=jsonObject.getInt("ret");
                    if(ret==0) {
                        String orderId = jsonObject.getString("order_id");
                        Log.i("OrderDetailActivity", "order_id:"+orderId);
                        Intent intent = new Intent(OrderDetailActivity.this, PayActivity.class);
                        intent.putExtra("order_id",orderId);
                      // order_fee is count times the first price amount and is not divided by 100.
                      // For example, count 2 and amount 1500 give 3000. A missing or empty price
                      // list gives 0.
                      if(payType==0) {
                          if(targetItem.getPrice() == null||targetItem.getPrice().size()<=0)
                              intent.putExtra("order_fee",0);
                          else
                          intent.putExtra("order_fee", getIntent().getIntExtra("package_count",1) *targetItem.getPrice().get(0).getAmount());
                      }
                        else{
                          if(vipPackage.getPrice()==null||vipPackage.getPrice().size()<=0)
                              intent.putExtra("order_fee",0);
                          else
                          intent.putExtra("order_fee", getIntent().getIntExtra("package_count",1) *vipPackage.getPrice().get(0).getAmount());
                      }
                        // series_id, type and name are copied unchanged from this activity's
                        // intent so that PayActivity receives them.
                        intent.putExtra("vodid",vodId);
                        intent.putExtra("series_id",getIntent().getStringExtra("series_id"));
                        intent.putExtra("type",getIntent().getIntExtra("type",-1));
                        intent.putExtra("name",getIntent().getStringExtra("name"));
                        startActivity(intent);
                        // finish removes this screen from the back stack, so Back from PayActivity
                        // does not return to the checkout.
                        finish();
                    }
                    else {
                        Toast.makeText(OrderDetailActivity.this,"下单失败",Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(OrderDetailActivity.this,"下单失败:json解析异常",Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
                // Runs after every handled outcome, including the JSON error path.
                super.onResult(result);
            }
        });
    }


    View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           createOrder();
        }
    };

    /**
     * A non-null reply is parsed with Gson into UserInfoObject, and only the user name is shown. A
     * null reply, or a null parse result, leaves the name view unchanged.
     */
    public void fetchUserInfo(){


        String url = AppConfig.accountServerUrl + "account/user/get_info?accesstoken=" + AppConfig.accessToken;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache,url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {

                if(response!=null){
                    final Gson gson = new Gson();
                    UserInfoObject userInfoObject = gson.fromJson(response,UserInfoObject.class);
                    if(userInfoObject!=null){
                        userNameView.setText(userInfoObject.getUser_name());
                    }

                }

            }
        });

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        // payType must be set before initViews and fillOrderInfo run. A missing extra defaults to
        // 0, which is the program package path.
        payType = getIntent().getIntExtra("pay_type",0);
        initViews();
        fillOrderInfo();
    }

}
