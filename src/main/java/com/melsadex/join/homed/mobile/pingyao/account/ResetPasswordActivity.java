/*
 * Collects a new password twice and submits it to the server with the username and verification
 * code that the launching screen passes as the "username" and "code" extras. onCreate binds the
 * views and routes every click to onClick. The submit branch checks length and then equality
 * before submitNewPassword sends the request. On success the screen returns to LoginActivity with
 * the username and typed password, and on failure it shows a message dialog.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.ui.ViewStyler;
import com.melsadex.join.homed.crypto.PasswordHasher;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView backButton;
	private TextView showPasswordButton;
	private TextView showPasswordAgainButton;
	private TextView submitButton;
	private TextView titleText;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private String username = null;
	private String verifyCode;
	private String logTag = getClass().getSimpleName();

	/**
	 * Sends the hashed new password with the stored username and verification code, and the
	 * listener treats a "ret" of 0 in the JSON reply as success. A reply that is not JSON or has
	 * no "ret" ends in the catch block, and the user sees nothing.
	 */
	private void submitNewPassword() {
		ApiClient.getInstance().createPassword(username,
				PasswordHasher.hash(newPasswordEdit.getText().toString()),
				this.verifyCode, new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject resJson = new JSONObject(response);
							int ret = resJson.getInt("ret");
							Log.d(logTag, "create_pwd, content" + response);
							if (ret == 0) {
								ToastUtil.showAtGravity(Gravity.CENTER,
										ResetPasswordActivity.this,
										getResources().getString(
												R.string.modify_password_success));
								Intent intent = new Intent(
										ResetPasswordActivity.this,
										LoginActivity.class);
								// LoginActivity receives the username and the typed text, not the
								// hashed form that was sent, read from the field when the reply
								// arrives.
								intent.putExtra("username", username);
								intent.putExtra("pwd", newPasswordEdit.getText()
										.toString());
								// The find-password screen (ChangeInfoActivity type 21) sits
								// above LoginActivity; CLEAR_TOP closes it on the way back.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								ResetPasswordActivity.this.finish();
							} else {
								// Any non-zero ret gets the same fixed failure message.
								showMessage("设置密码失败");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Shows msg in a MessageDialog under the fragment tag "tipDialog"; used for both validation
	 * errors and server failures.
	 */
	public void showMessage(String msg) {
		MessageDialog dialog = MessageDialog.create(105, msg);
		dialog.show(getSupportFragmentManager(), "tipDialog");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		// The button's own text holds the toggle state. While it reads icon_show, a tap switches
		// it to icon_hide and gives the field the masked password type. Otherwise the field gets
		// the visible-password variation and the text goes back to icon_show.
		case R.id.register_show:
			if (showPasswordButton.getText().toString()
					.equals(getString(R.string.icon_show))) {
				showPasswordButton.setText(R.string.icon_hide);
				newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				showPasswordButton.setText(R.string.icon_show);
				newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			// Changing the input type can move the cursor, so it is put back after the last
			// character.
			newPasswordEdit.setSelection(newPasswordEdit.getText().toString()
					.length());
			break;
		// Same toggle as above, applied to the confirmation field and its own button.
		case R.id.register_show_again:

			if (showPasswordAgainButton.getText().toString()
					.equals(getString(R.string.icon_show))) {
				showPasswordAgainButton.setText(R.string.icon_hide);
				confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				showPasswordAgainButton.setText(R.string.icon_show);
				confirmPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			confirmPasswordEdit.setSelection(confirmPasswordEdit.getText()
					.toString().length());
			break;

		case R.id.login_or_next:
			// Both fields need at least six characters before equality is checked. For example,
			// "abc12" (5 characters) stops here, while "abc123" and "abc124" pass this check and
			// fail the next one.
			if (newPasswordEdit.length() < 6 || confirmPasswordEdit.length() < 6) {
				showMessage(getResources().getString(
						R.string.invalid_password_length));
				return;
			}
			if (!newPasswordEdit
					.getText()
					.toString()
					.equals(confirmPasswordEdit.getText().toString())) {
				showMessage(getResources()
						.getString(R.string.invalid_repeat_password));
				return;
			} else {
				// Reached only when both entries are at least six characters long and identical.
				submitNewPassword();
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_reset_password);
		backButton = ((TextView) findViewById(R.id.title_back));
		ViewStyler.style(backButton);
		backButton.setOnClickListener(this);
		showPasswordButton = (TextView) findViewById(R.id.register_show);
		ViewStyler.style(showPasswordButton);
		showPasswordButton.setOnClickListener(this);
		showPasswordAgainButton = (TextView) findViewById(R.id.register_show_again);
		ViewStyler.style(showPasswordAgainButton);
		showPasswordAgainButton.setOnClickListener(this);

		titleText = ((TextView) findViewById(R.id.title_text));
		titleText.setText(getResources().getString(R.string.resset_password));

		submitButton = ((TextView) findViewById(R.id.login_or_next));
		submitButton.setText(getResources().getString(R.string.submit));
		submitButton.setOnClickListener(this);

		newPasswordEdit = ((EditText) findViewById(R.id.new_password));
		// Each watcher hides its field's show/hide button while the field is empty and shows it
		// once any text is typed.
		newPasswordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					showPasswordButton.setVisibility(View.GONE);
				} else {
					showPasswordButton.setVisibility(View.VISIBLE);
				}
			}
		});

		confirmPasswordEdit = ((EditText) findViewById(R.id.new_password_again));
		confirmPasswordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					showPasswordAgainButton.setVisibility(View.GONE);
				} else {
					showPasswordAgainButton.setVisibility(View.VISIBLE);
				}
			}
		});

		// Both values stay null if the extras are missing, and they are used only when submitting.
		username = getIntent().getStringExtra("username");
		verifyCode = getIntent().getStringExtra("code");
	}

}
