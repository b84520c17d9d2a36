/*
 * Shows the payment-success screen. Its OK button opens a screen chosen by the "from" extra, then
 * calls ActivityStack.finishAll and finishes itself.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.ActivityStack;
import com.melsadex.join.homed.util.ViewStyler;

public class PaySuccessActivity extends BaseActivity {
    private int fromType = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);

		// Defaults to 2 when the extra is absent; PayBankActivity sends 2 as well.
		fromType = getIntent().getIntExtra("from", 2);

        TextView textSuccess = (TextView) findViewById(R.id.icon_success);
        ViewStyler.setIconFont(textSuccess);
        // 标题栏返回按钮
        TextView iconBack = (TextView) findViewById(R.id.title_back);
        ViewStyler.setIconFont(iconBack);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("支付成功");
        titleText.setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    // 1 or 2 opens CinemaOrderActivity, 0 opens CinemaRechargeHistoryActivity, and any
			    // other value opens CinemaActivity.
			    Intent intent = (fromType == 2 || fromType == 1 ? new Intent(PaySuccessActivity.this, CinemaOrderActivity.class)
						: (fromType == 0 ? new Intent(PaySuccessActivity.this, CinemaRechargeHistoryActivity.class)
						: new Intent(PaySuccessActivity.this, CinemaActivity.class)));
				startActivity(intent);
				ActivityStack.finishAll();
				finish();
			}
		});
	}
}
