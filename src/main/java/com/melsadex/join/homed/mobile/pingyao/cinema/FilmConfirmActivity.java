/*
 * Confirms a cinema ticket order within a ten-minute payment window. The "from" extra picks one of
 * two paths. With 0, a showing and seat list come from seat selection, are shown, and lockSeats
 * gets orderNo and serialNum from the server. With 1, an existing order is shown with its own
 * numbers. initViews binds the views, starts the countdown, wires the two payment-method toggles,
 * then runs showPlanInfo or showOrderInfo. The pay button goes to account payment, to login when
 * no member is signed in, or to bank payment. A delayed runnable and the paused and expired flags
 * close the screen when time runs out.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.app.Dialog;
import java.io.UnsupportedEncodingException;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.ApiCallback;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.gson.cinema.CinemaOrderObject;
import com.melsadex.join.homed.gson.cinema.CinemaPlansObject;
import com.melsadex.join.homed.gson.cinema.SeatInfo;
import com.melsadex.join.homed.gson.cinema.SeatObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.ActivityStack;
import com.melsadex.join.homed.mobile.pingyao.util.CommonUtils;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmConfirmActivity extends BaseActivity {

    TextView remainTimeText;
    TextView filmNameText;
    TextView dateText;
    TextView timeText;
    TextView languageText;
    TextView hallNameText;
    TextView seatText;
    TextView priceText;
    TextView priceNumText;
    TextView priceTotalText;
    TextView accountCheckText;
    TextView bankCheckText;

    PaymentCountdown countdown;

    CinemaPlansObject.PlansInfo film;
    ArrayList<SeatObject> seats = new ArrayList<>();

    CinemaOrderObject.CinemaOrder cinemaOrder;

    Dialog loadingDialog;
    FilmConfirmActivity self;

    int source = 0;//0代表从座位选择界面过来，1代表从订单界面进来
    /**
     * Set in onPause and cleared in onResume, so the expiry runnable knows whether the screen is
     * in the foreground.
     */
    boolean paused = false;
    /**
     * Set once the payment window ends; onResume reads it to leave a screen that expired while
     * paused.
     */
    boolean expired = false;
    /**
     * Filled only on the seat-selection path, by a successful lock response. Until that reply
     * arrives both are null, and the pay button passes whatever they hold.
     */
    String orderNo, serialNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_confirm);
        self = this;

        // A missing extra reads as 0 and takes the seat-selection path. Only that path reads
        // "film" and "seats"; only the other reads "item".
        source = getIntent().getIntExtra("from", 0);
        if (source == 0) {
            film = (CinemaPlansObject.PlansInfo) getIntent().getSerializableExtra("film");
            seats = (ArrayList<SeatObject>) getIntent().getSerializableExtra("seats");
        } else {
            cinemaOrder = (CinemaOrderObject.CinemaOrder) getIntent().getSerializableExtra("item");
        }

        //设置返回键点击监听
        initViews();

    }

    private void startCountdown() {
        // The full window is 10 × 60 × 1000 = 600000 ms. It is kept on the seat-selection path and
        // whenever the order's time cannot be used.
        long millis = 10 * 60 * 1000;
        if (source != 0) {
            if (cinemaOrder == null) {
                Log.d("py", "order=null");
            } else {
                // For an existing order, the window is what is left of ten minutes after its
                // creation time. An order created at 12:00:00 and opened at 12:03:30 gets 390000
                // ms.
                String time = cinemaOrder.getCreateTime();
                // The pattern must match createTime exactly. A parse failure is caught below, and
                // the full 600000 ms stays in place.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = sdf.parse(time);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // 订单创建后10分钟内有效
                    calendar.add(Calendar.MINUTE, 10);
                    long aftertime = calendar.getTime().getTime();

                    // If the deadline has already passed, this is zero or negative.
                    millis = aftertime - new Date().getTime();

                } catch (Exception e) {
                    Log.d("py", "exception:" + e.getMessage());
                }
            }
        }
        countdown = new PaymentCountdown(millis, 1000);
        countdown.start();
        // Fires once after the same millis as the countdown; a new Handler binds to the calling
        // thread's looper, here the UI thread that ran onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // expired is set even while paused, so onResume can still close the screen when
                // the user returns.
                expired = true;
                // Only a visible screen shows the timeout toast and leaves at once; a paused one
                // waits for onResume.
                if (self != null && !paused) {
                    Toast.makeText(FilmConfirmActivity.this, "支付超时,订单自动取消", Toast.LENGTH_LONG).show();
                    self.onBackPressed();
                    self.finish();
                }
            }
        }, millis);
    }

    /**
     * Asks the server to hold the chosen seats for this showing and, on success, keeps the
     * returned orderNo and serialNum for payment. Every failure shows a toast and backs out of the
     * screen.
     */
    private void lockSeats() {
        String seatNums = "";
        // Builds a list with a leading comma and then drops the first character: seats A1 and A2
        // give ",A1,A2" and then "A1,A2". At least one seat is needed, because substring(1) on an
        // empty string throws.
        for (int i = 0; i < seats.size(); i++) {
            seatNums += "," + seats.get(i).getSeatNo();
        }
        seatNums = seatNums.substring(1);
        String url = MobileApplication.pyticketUrl + "PYCinema/ws/cinema/lock";

        String userId = AppConfig.currentUserAccount;
        String time = CommonUtils.currentTimeStamp();
        String verifyInfo;
        Map<String, String> params = new ArrayMap<>();
        params.put("featureAppNo", film.getFeatureAppNo());
        params.put("account", userId);
        params.put("seatNum", seatNums);
        params.put("time", time);
        // 计算出的signCode 的值
        String signCode = CommonUtils.computeSign(time);

        verifyInfo = CommonUtils.computeSign(film.getFeatureAppNo(), seatNums, userId, signCode);

        params.put("verifyInfo", verifyInfo);
        String content = CommonUtils.mapToJson(params);
        StringEntity entity = null;
        try {
            // If the encoding is rejected, entity stays null and is still handed to the post call.
            entity = new StringEntity(content);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SessionHttpClient.post(FilmConfirmActivity.this, url, entity, new ApiCallback() {

            @Override
            public void onSuccess(int statusCode, String content) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Log.d("py", "FilmConfirmActivity content:" + content);
                //解析json
                try {
                    JSONObject jObject = new JSONObject(content);
                    String resultCode = jObject.getString("resultCode");
                    // A resultCode of "0" means the seats are held. getString on "order" yields
                    // the nested object's text, which is parsed again to read its two numbers.
                    if (resultCode.equals("0")) {
                        String order = jObject.getString("order");
                        JSONObject objectOrder = new JSONObject(order);
                        orderNo = objectOrder.getString("orderNo");
                        serialNum = objectOrder.getString("serialNum");
                    } else {
                        Log.d("py", "座位锁定失败111: " + content);
                        Toast.makeText(FilmConfirmActivity.this, "座位锁定失败", 2000).show();
                        // A refusal dismisses the dialog, shows a toast and leaves through
                        // onBackPressed.
                        onBackPressed();
                    }


                } catch (JSONException e) {
                    // A reply that is not the expected JSON is treated the same as a refusal.
                    e.printStackTrace();
                    Log.d("py", "座位锁定失败eeee: " + content);
                    Toast.makeText(FilmConfirmActivity.this, "座位锁定失败", 2000).show();
                    onBackPressed();
                }

                super.onSuccess(statusCode, content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                System.out.println(error + content);
                Log.i("main", error + content);
                Toast.makeText(FilmConfirmActivity.this, "座位锁定失败", 2000).show();
                onBackPressed();
            }

        });

    }

    /**
     * Fills the screen for the seat-selection path, wires the pay button, then requests the seat
     * lock last. With no film it returns early, so the screen shows nothing and no lock is
     * requested.
     */
    private void showPlanInfo() {
        if (film == null) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        filmNameText.setText(film.getFilmName());
        dateText.setText(film.getFeatureDate());
        timeText.setText(film.getFeatureTime());
        String language = film.getCopyLanguage() + film.getCopyType();
        languageText.setText(language);
        hallNameText.setText(film.getHallName());
        // The total is unit price times seat count as a float: a price of "35" with 2 seats shows
        // "￥ 70.0". A non-numeric price throws NumberFormatException.
        priceText.setText("￥ " + Float.valueOf(film.getAppPric()) * seats.size());
        priceNumText.setText("￥ " + Float.valueOf(film.getAppPric()) + "x" + seats.size() + "张 (已含服务费)");
        String seat = "";

        for (int i = 0; i < seats.size(); i++) {
            // Each seat adds "(row排column座) "; row 5, column 8 gives "(5排8座) ".
            seat += "(" + seats.get(i).getRow() + "排" + seats.get(i).getColumn() + "座) ";
        }
        seatText.setText(seat);
        priceTotalText.setText("￥" + Float.valueOf(film.getAppPric()) * seats.size());
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                ActivityStack.addActivity(FilmConfirmActivity.this, "film");

                // Account payment is chosen when the first checkbox shows the selected glyph. Any
                // other text, including the layout's starting text when neither option was tapped,
                // goes to bank payment.
                if (accountCheckText.getText().equals(getResources().getString(R.string.icon_selected))) {
                    if (MobileApplication.currentUser == null) {
                        Toast.makeText(FilmConfirmActivity.this, "请先登录会员账号", Toast.LENGTH_LONG).show();
                        // With no member signed in, the user is sent to login instead, and no
                        // order data is passed.
                        intent = new Intent(FilmConfirmActivity.this, CinemaLoginActivity.class);
                    } else {
                        intent = new Intent(FilmConfirmActivity.this, PayAccountActivity.class);
                        intent.putExtra("serialNum", serialNum);
                        intent.putExtra("order", orderNo);
                        intent.putExtra("film", film);
                        intent.putExtra("num", seats.size() + "");
                    }
                } else {
                    intent = new Intent(FilmConfirmActivity.this, PayBankActivity.class);
                    intent.putExtra("serialNum", serialNum);
                    intent.putExtra("order", orderNo);
                    intent.putExtra("film", film);
                    intent.putExtra("num", seats.size() + "");
                }

                startActivity(intent);

            }
        });

        //请求座位锁定
        lockSeats();
    }

    /**
     * Fills the screen for the existing-order path and wires its pay button. No seat lock is
     * requested and no loading dialog is used, because the order already carries its own numbers.
     */
    private void showOrderInfo() {
        if (cinemaOrder == null) {
            return;
        }
        filmNameText.setText(cinemaOrder.getFilmName());
        dateText.setText(cinemaOrder.getShowTime());
        timeText.setText(cinemaOrder.getShowTime());
        // The format label is copy language plus copy type, with "2D" when the type is empty or
        // contains "普通". "国语" with "3D" gives "国语3D", and with "普通" it gives "国语2D". Without a
        // plan, the fixed "国语2D" is used.
        if (cinemaOrder.getPlan() != null) {
            String language = cinemaOrder.getPlan().getCopyLanguage();
            if (TextUtils.isEmpty(cinemaOrder.getPlan().getCopyType())) {
                language = language + "2D";
            } else {
                if (!cinemaOrder.getPlan().getCopyType().contains("普通")) {
                    language = language + cinemaOrder.getPlan().getCopyType();
                } else {
                    language = language + "2D";
                }
            }
            languageText.setText(language);
        } else {
            languageText.setText("国语2D");
        }

        hallNameText.setText(cinemaOrder.getHallName());
        priceText.setText("￥ " + Float.valueOf(cinemaOrder.getPrice()) * cinemaOrder.getSeats().size());
        priceNumText.setText("￥ " + Float.valueOf(cinemaOrder.getPrice()) + "x" + cinemaOrder.getSeats().size() + "张 (已含服务费)");
        String seat = "";

        for (int i = 0; i < cinemaOrder.getSeats().size(); i++) {
            seat += "(" + ((SeatInfo) cinemaOrder.getSeats().get(i)).getSeatRow() + "排"
                    + ((SeatInfo) cinemaOrder.getSeats().get(i)).getSeatCol() + "座) ";
        }
        seatText.setText(seat);
        priceTotalText.setText("￥" + Float.valueOf(cinemaOrder.getPrice()) * cinemaOrder.getSeats().size());
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent;
                ActivityStack.addActivity(FilmConfirmActivity.this, "film");

                if (accountCheckText.getText().equals(getResources().getString(R.string.icon_selected))) {
                    if (MobileApplication.currentUser == null) {
                        Toast.makeText(FilmConfirmActivity.this, "请先登录会员账号", Toast.LENGTH_LONG).show();
                        intent = new Intent(FilmConfirmActivity.this, CinemaLoginActivity.class);
                    } else {
                        intent = new Intent(FilmConfirmActivity.this, PayAccountActivity.class);
                        intent.putExtra("serialNum", cinemaOrder.getSerialNum());
                        intent.putExtra("order", cinemaOrder.getOrderNo());
                        intent.putExtra("cinemaOrder", cinemaOrder);
                        intent.putExtra("num", cinemaOrder.getSeats().size() + "");
                        // Unlike the plan path, payment screens get the whole order as
                        // "cinemaOrder" and from = 1 instead of "film".
                        intent.putExtra("from", 1);
                    }
                } else {
                    intent = new Intent(FilmConfirmActivity.this, PayBankActivity.class);
                    intent.putExtra("serialNum", cinemaOrder.getSerialNum());
                    intent.putExtra("order", cinemaOrder.getOrderNo());
                    intent.putExtra("cinemaOrder", cinemaOrder);
                    intent.putExtra("num", cinemaOrder.getSeats().size() + "");
                    intent.putExtra("from", 1);
                }

                startActivity(intent);

            }
        });
    }

    /**
     * Views are bound before startCountdown and before the show methods run. This matters because
     * each tick writes remainTimeText and the show methods fill the other labels. The countdown
     * therefore starts before any seat-lock request goes out.
     */
    private void initViews() {
        //设置标题
        ViewStyler.applyIconFont((TextView) findViewById(R.id.title_back));
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("确认订单");
        titleView.setVisibility(View.VISIBLE);

        //返回键点击监听
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        remainTimeText = (TextView) findViewById(R.id.remaind_time);
        filmNameText = (TextView) findViewById(R.id.film_name);
        dateText = (TextView) findViewById(R.id.date);
        timeText = (TextView) findViewById(R.id.time);
        languageText = (TextView) findViewById(R.id.language);
        hallNameText = (TextView) findViewById(R.id.hallName);
        seatText = (TextView) findViewById(R.id.seat);
        priceText = (TextView) findViewById(R.id.price);
        priceNumText = (TextView) findViewById(R.id.price_num);
        priceTotalText = (TextView) findViewById(R.id.price_total);
        accountCheckText = (TextView) findViewById(R.id.check_box1);
        bankCheckText = (TextView) findViewById(R.id.check_box2);
        ViewStyler.applyIconFont(accountCheckText);
        ViewStyler.applyIconFont(bankCheckText);

        startCountdown();

        // The two options work as a pair: tapping one marks it selected in blue and the other
        // unselected. The pay buttons read only accountCheckText to decide.
        findViewById(R.id.pay_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountCheckText.setText(getResources().getString(R.string.icon_selected));
                accountCheckText.setTextColor(getResources().getColor(R.color.blue));
                bankCheckText.setText(getResources().getString(R.string.icon_unselected));
                bankCheckText.setTextColor(getResources().getColor(R.color.color_6));
            }
        });


        findViewById(R.id.pay_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankCheckText.setText(getResources().getString(R.string.icon_selected));
                bankCheckText.setTextColor(getResources().getColor(R.color.blue));
                accountCheckText.setText(getResources().getString(R.string.icon_unselected));
                accountCheckText.setTextColor(getResources().getColor(R.color.color_6));
            }
        });

        // A loading dialog is created only for the seat-selection path, the only one that makes a
        // network request here.
        if (source == 0) {
            loadingDialog = CommonUtils.createLoadingDialog(this, "数据加载中");
            showPlanInfo();
        } else {
            showOrderInfo();
        }
    }

    /**
     * Marks the screen as hidden, so the expiry runnable leaves closing to onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * If the window ended while paused, the screen closes as soon as it is visible again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (expired && self != null) {
            self.onBackPressed();
            self.finish();
        }
    }

    class PaymentCountdown extends CountDownTimer {
        public PaymentCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            remainTimeText.setText("支付剩余时间：00分00秒");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remainder into minutes and seconds: 390000 ms is 390 s, shown as
            // "06分30秒".
            long totalSeconds = millisUntilFinished / 1000;
            long min = totalSeconds / 60;
            long sec = totalSeconds % 60;
            remainTimeText.setText(String.format("支付剩余时间：%02d分%02d秒", min, sec));
        }
    }
}
