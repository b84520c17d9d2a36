/*
 * Shows a real-name certification tip screen with one submit text tinted in the theme color.
 * Tapping it opens the anchor agreement screen and closes this one.
 */
package com.melsadex.join.mobile.live.certification;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.mobile.live.BaseActivity;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.widget.NormalToolBar;

public class CertificateTipActivity extends BaseActivity {
	NormalToolBar toolBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certifiacte_tip);
		toolBar = findViewById(R.id.toolbar);
		toolBar.setTitleText("实名认证");
		toolBar.setBackText(getResources().getString(R.string.back_text));

		TextView submitText = findViewById(R.id.tv_sumbit);
		// setBackground needs API 16 (JELLY_BEAN), so older devices keep the layout's background
		// untinted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Assumes the layout gives the submit text a GradientDrawable background, and recolors
			// it in place.
			GradientDrawable bg = (GradientDrawable) submitText.getBackground();
			bg.setColor(getResources().getColor(AppConfig.themeColor));
			submitText.setBackground(bg);
		}
		submitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goAnchorAgree();
			}
		});
	}

	private void goAnchorAgree() {
		startActivity(new Intent(this, AnchorAgreeServiceActivity.class));
		// Finished so Back from the agreement screen does not return to this tip.
		finish();
	}
}
