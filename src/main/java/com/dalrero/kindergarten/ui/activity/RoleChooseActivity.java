/*
 * Lets the user choose parent or teacher before logging in, opening LoginActivity with a "role"
 * extra and closing itself. When opened with "needReLogin", back does not return to the screen
 * beneath but restarts MainActivity in a fresh task.
 */
package com.dalrero.kindergarten.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrero.kindergarten.ui.base.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;

public class RoleChooseActivity extends BaseActivity {
	@BindView(R.id.title_back)
	ImageView titleBack;

	@BindView(R.id.title_text)
	TextView titleText;

	boolean needReLogin;

	@Override
	public void initViews() {
		// Defaults to false, so without the extra back behaves as usual.
		needReLogin = getIntent().getBooleanExtra("needReLogin", false);
		titleBack.setVisibility(View.VISIBLE);
		titleText.setText(getString(com.dalrero.kindergarten.R.string.login_title));
	}

	@Override
	public Integer getLayoutId() {
		return com.dalrero.kindergarten.R.layout.kindergarten_activity_choose_role;
	}

	@Override
	public void onBackPressed() {
		if (needReLogin) {
			Intent intent = new Intent(this, MainActivity.class);
			// NEW_TASK together with CLEAR_TASK discards the current task, leaving MainActivity as
			// its only activity; it receives the cancelRelogin flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("cancelRelogin", true);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@OnClick({R.id.role_parent, R.id.role_teacher, R.id.title_back})
	public void onClick(View view) {
		Intent intent = new Intent(this, LoginActivity.class);
		switch (view.getId()) {
			case R.id.role_parent:
				intent.putExtra("role", "parent");
				startActivity(intent);
				finish();
				break;
			case R.id.role_teacher:
				intent.putExtra("role", "teacher");
				startActivity(intent);
				finish();
				break;
			case R.id.title_back:
				// The title arrow reuses onBackPressed, so it follows the same needReLogin rule as
				// the system back key.
				onBackPressed();
				break;
			// The binding routes only the three ids above here, so this branch finishes the screen
			// for any other view.
			default:
				finish();
				break;
		}
	}
}
