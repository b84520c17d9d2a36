/*
 * Changes the member's cinema password. The submit button is enabled only while all three fields
 * are non-empty; on tap the input is validated and sent through MemberApi.modifyPassword. On
 * success the token returned in the response replaces MemberApi.token and the screen closes. The
 * bad-request code opens the login screen, and other failures or a null response show a toast.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.CommonUtils;
import com.melsadex.join.homed.util.ViewStyler;

public class CinemaChangePwdActivity extends BaseActivity {
	EditText oldPwdInput, newPwdInput, confirmPwdInput;
	Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_change_pwd);

		ViewStyler.setIconFont((TextView) findViewById(R.id.title_back));

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("修改密码");
		titleText.setVisibility(View.VISIBLE);

		oldPwdInput = (EditText) this.findViewById(R.id.old_pwd);
		newPwdInput = (EditText) this.findViewById(R.id.new_pwd);
		confirmPwdInput = (EditText) this.findViewById(R.id.again_pwd);

		// One shared watcher re-checks all three fields whenever any of them changes.
		oldPwdInput.addTextChangedListener(inputWatcher);
		newPwdInput.addTextChangedListener(inputWatcher);
		confirmPwdInput.addTextChangedListener(inputWatcher);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		submitButton = (Button) findViewById(R.id.btn_post);
		// Starts disabled until inputWatcher sees text in all three fields.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and the first failure stops the tap: each field must be
				// non-empty, then the two new entries must match, then the length must be exactly
				// 6.
				final String oldPwd = oldPwdInput.getText().toString();
				final String newPwd = newPwdInput.getText().toString();
				final String confirmPwd = confirmPwdInput.getText().toString();
				if (TextUtils.isEmpty(oldPwdInput.getText().toString())) {
					oldPwdInput.setError("请输入原始密码");
					return;
				}

				if (TextUtils.isEmpty(newPwdInput.getText().toString())) {
					newPwdInput.setError("请输入新密码");
					return;
				}

				if (TextUtils.isEmpty(confirmPwdInput.getText().toString())) {
					confirmPwdInput.setError("请输入确认密码");
					return;
				}
				if(!newPwdInput.getText().toString().equals( confirmPwdInput.getText().toString())){
					Toast.makeText(CinemaChangePwdActivity.this,"2次密码输入不一致",2000).show();
					return;
				}
				// Runs after the match check, so one length check covers both new entries. "12345"
				// and "1234567" are rejected.
				if(newPwd.length()!=6){
					Toast.makeText(CinemaChangePwdActivity.this,"请输入6位数密码",2000).show();
					return;
				}

				MemberApi.modifyPassword(oldPwd, newPwd, new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							if (CommonUtils.getJsonValue(response, "resultCode").equals(OrderStatus.CODE_OK)) {
								Toast.makeText(CinemaChangePwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
								// The new token is read from the nested "info" object and replaces
								// the stored one before the screen closes.
								MemberApi.token = CommonUtils.getJsonValue(CommonUtils.getJsonValue(response, "info"), "token");
								finish();
							} else if (CommonUtils.getJsonValue(response, "resultCode").equals(OrderStatus.CODE_BAD_REQUEST)) {
								Toast.makeText(CinemaChangePwdActivity.this, OrderStatus.LOGGED_IN_ELSEWHERE_WARNING, Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(CinemaChangePwdActivity.this,CinemaLoginActivity.class);
								startActivity(intent);
								return;
							}else {
								Toast.makeText(CinemaChangePwdActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(CinemaChangePwdActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});

	}

	/**
	 * Ignores which field changed and re-reads all three lengths, so clearing any field disables
	 * the button again.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (oldPwdInput.getText().length() > 0
					&& newPwdInput.getText().length() > 0
					&& confirmPwdInput.getText().length() > 0) {
				submitButton.setEnabled(true);
			} else {
				submitButton.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
