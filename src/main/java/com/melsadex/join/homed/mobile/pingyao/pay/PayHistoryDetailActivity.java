/*
 * Shows one purchase record passed in the intent extra pay_detail. onCreate inflates the layout
 * and binds the views, and onResume fills them from the record each time the screen returns. The
 * price is converted from cents, and the payment mode becomes a label through payModeNames.
 */
package com.melsadex.join.homed.mobile.pingyao.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.entity.OrderRecordListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.TimeFormatter;

public class PayHistoryDetailActivity extends BaseActivity {
    private OrderRecordListObject.OrderRecordInfo orderRecord;
    private TextView orderName, orderPrice, orderNum, orderStatus;
    private TextView orderDate, payType;

    /**
     * Indexed directly by the record's payment_mode, so that value must be 0 to 5; modes 4 and 5
     * give the labels for the paymentmode codes PayActivity sends for wxpay and alipay.
     */
    public final static String[] payModeNames = {"未知方式", "CA卡支付", "银行卡支付", "银联支付", "微信支付", "支付宝"};

    private void initViews(){
        ((TextView) findViewById(R.id.title_text)).setText("消费详情");
        orderName = (TextView) findViewById(R.id.order_name);
        orderPrice = (TextView) findViewById(R.id.order_price);
        orderNum = (TextView) findViewById(R.id.order_num);
        orderStatus = (TextView) findViewById(R.id.order_status);
        orderDate = (TextView) findViewById(R.id.order_date);
        payType = (TextView)findViewById(R.id.pay_type);


        ViewStyler.applyIconFont((TextView) findViewById(R.id.title_back));
        ((TextView) findViewById(R.id.title_back))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();

                    }
                });
    }

    /**
     * Returns without touching the views when the extra is absent, so they keep their layout text.
     */
    private void showOrderDetail(){
        orderRecord = (OrderRecordListObject.OrderRecordInfo) getIntent().getSerializableExtra("pay_detail");
        if(orderRecord == null)
            return;


        orderName.setText(""+orderRecord.getProduct_name());
        // sum is in cents; for example, 1250 shows ￥12.5.
        orderPrice.setText("￥" + (double)orderRecord.getSum() / 100.0);
        orderNum.setText("" + orderRecord.getOrder_id());

        // Both dates go through TimeFormatter.formatDate, and the status line runs from the order
        // time to the expiry time.
        orderStatus.setText("有效期:"+ TimeFormatter.formatDate(orderRecord.getOrder_time())+"至"+TimeFormatter.formatDate(orderRecord.getExpired_time()));
        orderDate.setText(TimeFormatter.formatDate(orderRecord.getOrder_time()));

        payType.setText(payModeNames[orderRecord.getPayment_mode()]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_history_detail);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        showOrderDetail();
    }
}
