/*
 * Lets the user pick one of three payment options for an order and, for the quick-pay option,
 * hands the order on to the bank card screen. onCreate binds the views, then fetches the order's
 * commodities by the "orderNum" intent extra and fills the commodities field from the response
 * callback. A click on an option row sets that row's icon-font checkbox to the selected icon and
 * the other two to unselected, and the submit button reads those icons back to decide what to do.
 * Leaving through the title back arrow or the back key first asks for confirmation in a dialog.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.gson.taobao.CartListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaySelectActivity extends BaseActivity implements View.OnClickListener {
    public final String tag = CartFragment.class.getSimpleName();

    private TextView titleBack;//左上角返回
    private TextView titleText;//标题
    private TextView weChatCheck;//微信支付选框
    private TextView aliCheck;//阿里支付选框
    private TextView cardCheck;//快捷支付选框

    /**
     * Filled asynchronously by loadOrderInfo and passed whole to the bank card screen on submit,
     * so it holds only the items the response had added by the time submit is pressed.
     */
    ArrayList<CartListObject.CartCommodity> commodities = new ArrayList<CartListObject.CartCommodity>();
    /**
     * 获取订单的商品列表
     */
    private void loadOrderInfo() {
        // The same extra is forwarded unchanged on submit; a missing extra is concatenated into
        // the query as the text "null".
        String orderNum=getIntent().getStringExtra("orderNum");
        String url = MobileApplication.tbpyUrl+"dlShopping/tvshopping/queryOrderInfo?orderNo="+orderNum;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache,
                url , null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                // A null response is ignored, leaving commodities empty.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("respCode");
                        // Only respCode "00" counts as success; any other code adds nothing and
                        // shows no message.
                        if (code.equals("00")) {
                            // Read with getString and parsed again, which accepts either a nested
                            // array or an array held as a string.
                            JSONArray array = new JSONArray(jsonObject.getString("commodityList"));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject commodityJson = (JSONObject) array.get(i);
                                CartListObject.CartCommodity commodity =new CartListObject.CartCommodity();
                                commodity.setCommodityName(commodityJson.getString("commodityName"));
                                commodity.setProId(commodityJson.getInt("commodityId"));
                                // price is read as a string and parsed, so a non-numeric value
                                // throws NumberFormatException, which the JSONException catch
                                // below does not cover.
                                commodity.setPrice(Float.parseFloat(commodityJson.getString("price")));
                                commodity.setQuantity(commodityJson.getInt("commodityNum"));
                                // shopInfo belongs to the order, not the commodity, so every
                                // commodity gets the same shopId; it is parsed again on each pass
                                // of the loop.
                                JSONObject shop=new JSONObject(jsonObject.getString("shopInfo"));
                                commodity.setShopid(shop.getInt("shopId"));
                                commodities.add(commodity);
                            }

                        }
                    } catch (JSONException e) {
                        // On a parse error, commodities added before the failure stay in the list.
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * 未支付的订单弹窗提醒
     */
    private void showUnpaidDialog() {
        // Shown from both the title back arrow and the back key; the positive button leaves the
        // screen and the negative button only closes the dialog.
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(PaySelectActivity.this);
        normalDialog.setMessage("您有未支付的订单，须在30分钟内支付，否则系统将关闭此交易?");//设置内容
        normalDialog.setPositiveButton("继续返回",
                new DialogInterface.OnClickListener() {//确定按钮
                    // onBackPressed is called directly and does not pass through onKeyDown, so the
                    // dialog is not shown again and the activity closes.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //返回上一页
                        onBackPressed();
                    }
                });
        normalDialog.setNegativeButton("留在这儿",
                new DialogInterface.OnClickListener() {//取消按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.create().show();
    }

    /**
     * 绑定id及字体图标
     */
    private void initViews() {
        titleBack = (TextView) findViewById(R.id.title_back);
        ViewStyler.setIconFont(titleBack);//设置字体文件
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("选择支付方式");
        weChatCheck = (TextView) findViewById(R.id.check_box);
        aliCheck = (TextView) findViewById(R.id.check_box2);
        cardCheck = (TextView) findViewById(R.id.check_box3);
        ViewStyler.setIconFont(weChatCheck);
        ViewStyler.setIconFont(aliCheck);
        ViewStyler.setIconFont(cardCheck);

        // All four rows route to this activity's onClick, which switches on the view id; the back
        // arrow has its own listener.
        findViewById(R.id.weichat_pay).setOnClickListener(this);
        findViewById(R.id.ali_pay).setOnClickListener(this);
        findViewById(R.id.card_pay).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnpaidDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each option case puts the selected icon in cart_red on its own box and the unselected
        // icon in color_6 on the other two, so the icon text is the only record of the choice.
        switch (v.getId()) {
            case R.id.weichat_pay://微信支付
                weChatCheck.setText(getResources().getString(R.string.icon_selected));
                weChatCheck.setTextColor(getResources().getColor(R.color.cart_red));
                aliCheck.setText(getResources().getString(R.string.icon_unselected));
                aliCheck.setTextColor(getResources().getColor(R.color.color_6));
                cardCheck.setText(getResources().getString(R.string.icon_unselected));
                cardCheck.setTextColor(getResources().getColor(R.color.color_6));
                break;
            case R.id.ali_pay://阿里支付
                aliCheck.setText(getResources().getString(R.string.icon_selected));
                aliCheck.setTextColor(getResources().getColor(R.color.cart_red));
                weChatCheck.setText(getResources().getString(R.string.icon_unselected));
                weChatCheck.setTextColor(getResources().getColor(R.color.color_6));
                cardCheck.setText(getResources().getString(R.string.icon_unselected));
                cardCheck.setTextColor(getResources().getColor(R.color.color_6));
                break;
            case R.id.card_pay://快捷支付
                cardCheck.setText(getResources().getString(R.string.icon_selected));
                cardCheck.setTextColor(getResources().getColor(R.color.cart_red));
                weChatCheck.setText(getResources().getString(R.string.icon_unselected));
                weChatCheck.setTextColor(getResources().getColor(R.color.color_6));
                aliCheck.setText(getResources().getString(R.string.icon_unselected));
                aliCheck.setTextColor(getResources().getColor(R.color.color_6));
                break;
            case R.id.btn_submit:
                // The choice is recovered by comparing each box's text with the icon_selected
                // string; WeChat and Alipay only show a toast, and if no box shows that icon the
                // press does nothing.
                if (weChatCheck.getText() .equals(getResources().getString(R.string.icon_selected))||
                        aliCheck.getText().equals( getResources().getString(R.string.icon_selected))) {
                    Toast.makeText(this, "开发中", Toast.LENGTH_LONG).show();
                } else if (cardCheck.getText().equals(getResources().getString(R.string.icon_selected))) {
                    //转跳
                    Intent intent = new Intent(this, AddBankCardActivity.class);
                    // ArrayList is Serializable, so this resolves to the Serializable putExtra
                    // overload; "count" and "orderNum" are forwarded from this activity's own
                    // intent.
                    intent.putExtra("list", commodities);
                    intent.putExtra("count", getIntent().getStringExtra("count"));
                    intent.putExtra("orderNum", getIntent().getStringExtra("orderNum"));
                    startActivity(intent);
                    // finish removes this screen, so going back from the card screen does not
                    // return here.
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_select);
        initViews();

        loadOrderInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the activity stays until the dialog's positive button is
        // pressed; all other keys go to the default handling.
        if (keyCode== KeyEvent.KEYCODE_BACK){
            showUnpaidDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
