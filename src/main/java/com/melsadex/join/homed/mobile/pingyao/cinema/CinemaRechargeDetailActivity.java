/*
 * Shows one recharge record received as the serializable "item" extra (phone, date, serial ID and
 * amount) next to the current member's card ID, with a back button.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.gson.cinema.RechargeObject.RechargeItem;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

public class CinemaRechargeDetailActivity extends BaseActivity {

	RechargeItem rechargeItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_recharge_detail);
		// CinemaRechargeHistoryActivity supplies this extra when a record row is tapped; it must
		// be present, since its getters are called immediately.
		rechargeItem = (RechargeItem) getIntent().getSerializableExtra("item");
		((TextView) findViewById(R.id.card_id)).setText(MobileApplication.currentUser.getCardId());
		((TextView) findViewById(R.id.phone)).setText(rechargeItem.getPhone());
		((TextView) findViewById(R.id.date)).setText(rechargeItem.getDate());
		((TextView) findViewById(R.id.sereiaId)).setText(rechargeItem.getSerialId());
		((TextView) findViewById(R.id.money)).setText(rechargeItem.getMoney());

		ViewStyler.applyBackStyle((TextView)findViewById(R.id.title_back));
		TextView titleView = (TextView)findViewById(R.id.title_text);
		titleView.setText("充值详情");
		titleView.setVisibility(View.VISIBLE);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

}
