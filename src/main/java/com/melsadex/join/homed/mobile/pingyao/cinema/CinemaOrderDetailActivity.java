/*
 * Order detail screen for a single order passed in as the Serializable extra "item". onCreate
 * reads the order before initViews, which fills the labels from it. Some text is derived rather
 * than copied directly: the order type comes from the payment string, and the price and seat lines
 * are built up from several fields.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.gson.cinema.CinemaOrderObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;

public class CinemaOrderDetailActivity extends BaseActivity {
    TextView remainTime;
    TextView filmName;
    TextView date;
    TextView time;
    TextView language;
    TextView hallName;
    TextView seat;
    TextView price;
    TextView priceNum;
    TextView orderNum;
    TextView orderTime;
    TextView phone;
    TextView validTime;
    TextView orderName;
    CinemaOrderObject.CinemaOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_order_detail);

        // This must run before initViews, because initViews dereferences order right away.
        order = (CinemaOrderObject.CinemaOrder) getIntent().getSerializableExtra("item");
        initViews();
    }

    private void initViews() {
        TextView backTextView = (TextView) findViewById(R.id.title_back);
        ViewStyler.styleIcon(backTextView);
        TextView titleTv = (TextView) findViewById(R.id.title_text);
        titleTv.setText("订单详情");
        titleTv.setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        remainTime = (TextView) findViewById(R.id.remaind_time);
        filmName = (TextView) findViewById(R.id.film_name);
        date = (TextView) findViewById(R.id.date);
        time = (TextView) findViewById(R.id.time);
        language = (TextView) findViewById(R.id.language);
        hallName = (TextView) findViewById(R.id.hallName);
        seat = (TextView) findViewById(R.id.seat);
        price = (TextView) findViewById(R.id.price);
        priceNum = (TextView) findViewById(R.id.price_num);
        orderName = (TextView) findViewById(R.id.order_name);
        Log.d("py", "order.getPayment():" + order.getPayment());

        // An empty or null payment gives the generic label. A payment containing the
        // member-payment text gives the member-order label, and any other value gives the
        // UnionPay-order label.
        if (TextUtils.isEmpty(order.getPayment()))
            orderName.setText("订单");
        else if (order.getPayment().contains("会员支付"))
            orderName.setText("会员订单");
        else
            orderName.setText("银联订单");

        filmName.setText(order.getFilmName());
        date.setText(order.getDate());
        hallName.setText(order.getHallName());

        price.setText("￥ " + order.getTotalPrice());
        // For example, a unit price of 35 and a ticket count of 2 produce "￥ 35x2张 (已含服务费)".
        priceNum.setText("￥ " + order.getUnitPrice() + "x" + order.getTicketCount() + "张 (已含服务费)");
        String text = "";
        // Each seat adds "(row排col座) " to the text. Two seats in row 5, columns 8 and 9, give
        // "(5排8座) (5排9座) " with a trailing space, and an empty seat list leaves the text empty.
        for (int i = 0; i < order.getSeats().size(); i++) {
            text += "(" + order.getSeats().get(i).getSeatRow() + "排"
                    + order.getSeats().get(i).getSeatCol() + "座) ";
        }
        seat.setText(text);

        orderNum = (TextView) findViewById(R.id.order_num);
        orderTime = (TextView) findViewById(R.id.order_time);
        phone = (TextView) findViewById(R.id.phone);
        validTime = (TextView) findViewById(R.id.valid);
        phone.setText(order.getPhone());
        validTime.setText(order.getValidTime());
        orderTime.setText(order.getOrderTime());
        orderNum.setText(order.getOrderNo());
    }
}
