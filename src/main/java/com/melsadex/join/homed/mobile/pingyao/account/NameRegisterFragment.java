/*
 * Registration screen that creates an account from a username and a password typed twice. Text
 * watchers and a focus listener keep the clear buttons, show buttons and name error label in step
 * with the fields, and leaving the name field asks the server whether the name is free. The
 * register button checks the inputs locally, sets isSubmitting and calls checkUsername with the
 * password, so the server's reply leads to register instead of a tip. Both dialog helpers clear
 * isSubmitting, so after any failure message the next tap starts over.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.OnIndexChangedListener;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.PasswordHasher;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NameRegisterFragment extends BaseFragment {
	private TextView registerNameTitle; // 用户名注册页面标题
	private TextView clearAccountButton; // 清除用户名按钮
	private TextView clearPassButton;
	private TextView clearPassRepeatButton;
	private TextView passwordIcon, repeatPasswordIcon;// 密码图标
	private TextView showPassButton, showRepeatPassButton; // 显示密码图标
	private TextView agreeButton; // 用户同意
	private EditText usernameEdit; // 账户输入框
	private EditText passwordEdit; // 密码输入框
	private EditText repeatPasswordEdit; // 重复密码输入框
	private TextView nameErrorText; // 用户名错误的文本
	private TextView loginOrNextButton; // 登录或者下一步按钮
	/**
	 * True only between a passed local check on the register button and the next dialog; it
	 * decides whether a successful name check goes on to register or only shows a tip.
	 */
	boolean isSubmitting=false;
	/**
	 * Set the first time the name field gains focus; until then, losing focus never shows the
	 * format error.
	 */
	boolean hasFocusedUsername=false;
	
	private TextView agreeProtocolText; //同意协议

	/**
	 * Uses the runtime class, so a subclass would log under its own name.
	 */
	private String logTag = getClass().getSimpleName();

	public void initViews(View view) {

		registerNameTitle = (TextView) view.findViewById(R.id.register_by_name_name);
		ViewStyler.applyStyle(registerNameTitle);

		clearAccountButton = (TextView) view.findViewById(R.id.clear_account);
		ViewStyler.applyStyle(clearAccountButton);
		clearAccountButton.setVisibility(View.GONE);
		clearAccountButton.setOnClickListener(clickListener);
		
		clearPassButton = (TextView) view.findViewById(R.id.clear_pass);
		clearPassButton.setVisibility(View.GONE);
		ViewStyler.applyStyle(clearPassButton);
		clearPassButton.setOnClickListener(clickListener);
		
		clearPassRepeatButton = (TextView) view.findViewById(R.id.clear_pass2);
		ViewStyler.applyStyle(clearPassRepeatButton);
		clearPassRepeatButton.setVisibility(View.GONE);
		clearPassRepeatButton.setOnClickListener(clickListener);

		passwordIcon = (TextView) view.findViewById(R.id.icon_password);
		
		// Only a debug log; setup carries on whether or not the view was found.
		if(passwordIcon==null){
			Log.d("devuser", "true");
		}
		
		ViewStyler.applyStyle(passwordIcon);
		passwordIcon.setOnClickListener(clickListener);

		repeatPasswordIcon = (TextView) view.findViewById(R.id.icon_repeat_password);
		ViewStyler.applyStyle(repeatPasswordIcon);

		showPassButton = (TextView) view.findViewById(R.id.register_show);
		ViewStyler.applyStyle(showPassButton);
		showPassButton.setOnClickListener(clickListener);

		showRepeatPassButton = (TextView) view.findViewById(R.id.register_repeat_show);
		ViewStyler.applyStyle(showRepeatPassButton);
		showRepeatPassButton.setOnClickListener(clickListener);

		// 同意协议按钮
		agreeButton = (TextView) view.findViewById(R.id.register_agree);
		ViewStyler.applyStyle(agreeButton);
		agreeButton.setOnClickListener(clickListener);

		usernameEdit = (EditText) view.findViewById(R.id.register_username);
		passwordEdit = (EditText) view.findViewById(R.id.register_password);
		repeatPasswordEdit = (EditText) view.findViewById(R.id.repeat_password);
		loginOrNextButton = (TextView) view.findViewById(R.id.login_or_next);
		// The shared layout's action button is relabelled here, and its clicks go through
		// clickListener as login_or_next.
		loginOrNextButton.setText(getResources().getString(R.string.register));
		nameErrorText = (TextView) view.findViewById(R.id.register_name_error_text);
		loginOrNextButton.setOnClickListener(clickListener);
		
		agreeProtocolText=(TextView) view.findViewById(R.id.agree_protocol);
		agreeProtocolText.setOnClickListener(clickListener);
		
		usernameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the name also empties the password and hides its show button. Pressing
				// the clear account button therefore clears both fields.
				if (TextUtils.isEmpty(s.toString())) {
					clearAccountButton.setVisibility(View.GONE);
					showPassButton.setVisibility(View.GONE);
					passwordEdit.setText("");
				} else {
					clearAccountButton.setVisibility(View.VISIBLE);
				}
			}
		});
		usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String username = usernameEdit.getText().toString();
				if (!hasFocus) {
					// The error shows only for a non-empty, badly formed name after the field has
					// had focus. Otherwise the label is hidden and any non-empty name is sent for
					// a uniqueness check with a null password.
					if (username != null && !username.equals("")&&!isValidUsername(username)&&hasFocusedUsername) {
						nameErrorText.setVisibility(View.VISIBLE);
					} else {
						nameErrorText.setVisibility(View.INVISIBLE);
						if (username != null && !username.equals("")) {
							checkUsername(username, null);
						}
					}
				} else {
					hasFocusedUsername=true;
					nameErrorText.setVisibility(View.INVISIBLE);
				}
			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear and show buttons appear only while the field has text.
				if (TextUtils.isEmpty(s.toString())) {
					clearPassButton.setVisibility(View.GONE);
					showPassButton.setVisibility(View.GONE);
				} else {
					clearPassButton.setVisibility(View.VISIBLE);
					showPassButton.setVisibility(View.VISIBLE);
				}
			}
		});
		repeatPasswordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					clearPassRepeatButton.setVisibility(View.GONE);
					showRepeatPassButton.setVisibility(View.GONE);
				} else {
					clearPassRepeatButton.setVisibility(View.VISIBLE);
					showRepeatPassButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Single listener for every clickable view set up in initViews, dispatched by view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back: {
			}
				break;
			case R.id.clear_account: {
				usernameEdit.setText("");
			}
				break;
			case R.id.clear_pass: {
				passwordEdit.setText("");
				showPassButton.setVisibility(View.GONE);
			}
				break;
			case R.id.clear_pass2: {
				repeatPasswordEdit.setText("");
				showRepeatPassButton.setVisibility(View.GONE);
			}
				break;
			case R.id.registerView: {
				PasswordHasher.hideSoftInput(getActivity());
			}
				break;
			case R.id.login_or_next: {
				String username = usernameEdit.getText().toString();
				String password = passwordEdit.getText().toString();
				String repeatPassword = repeatPasswordEdit.getText().toString();
				// Checks run in this order and stop at the first failure: empty field, name
				// format, password shorter than 6 characters, mismatch with the repeat, then
				// agreement. For example, "ab" with password "12345" reports only the name format.
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(repeatPassword)) {
					showMessageDialog(getResources().getString(R.string.name_password_empty));
					return;
				}
				if (!isValidUsername(username)) {
					showMessageDialog(getResources().getString(R.string.invalid_name_format));
					return;
				}
				if (password.length() < 6) {
					showMessageDialog(getResources().getString(R.string.invalid_password_format));
					return;
				}
				if (!password.equals(repeatPassword)) {
					showMessageDialog(getResources().getString(R.string.invalid_repeat_password));
					return;
				}
				// Tag "1" blocks submission; the agree button toggles between "1" and "2" below.
				if(agreeButton.getTag().equals("1")){
					showMessageDialog(getResources().getString(R.string.protocal_agreement));
					return;
				}
				// Must be set before the check starts, because the uniqueness reply reads it to
				// choose between registering and showing a tip.
				isSubmitting=true;
				checkUsername(username, password);
			}
				break;

			case R.id.register_agree: {
				// Orange text with tag "2" marks agreement; white with "1" marks none.
				if (agreeButton.getTag().equals("1")) {
					agreeButton.setTextColor(NameRegisterFragment.this.getResources().getColor(R.color.orange));
					agreeButton.setTag("2");
				} else {
					agreeButton.setTextColor(NameRegisterFragment.this.getResources().getColor(R.color.white));
					agreeButton.setTag("1");
				}
			}
				break;

			case R.id.register_show: {
				// The button's own text records the current state. Matching icon_show switches the
				// field to masked input, and otherwise to visible text.
				if (showPassButton.getText().toString().equals(getString(R.string.icon_show))) {
					showPassButton.setText(R.string.icon_hide);
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					showPassButton.setText(R.string.icon_show);
					passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				// Puts the cursor back at the end of the text after the input type change.
				passwordEdit.setSelection(passwordEdit.getText().toString().length());
			}
				break;

			case R.id.register_repeat_show: {
				if (showRepeatPassButton.getText().toString().equals(getString(R.string.icon_show))) {
					showRepeatPassButton.setText(R.string.icon_hide);
					repeatPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					showRepeatPassButton.setText(R.string.icon_show);
					repeatPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				repeatPasswordEdit.setSelection(repeatPasswordEdit.getText().toString().length());
			}
				break;
			case R.id.agree_protocol:
				// Opens ChangeInfoActivity with type 6 to show the agreement text.
				Intent intent = new Intent(NameRegisterFragment.this.getActivity(), ChangeInfoActivity.class);
				intent.putExtra("type", 6);
				startActivity(intent);
			default:
				break;
			}
		}
	};


	public void showTip(CharSequence message) {
		// Same as showMessageDialog but with dialog code 107; it also resets isSubmitting so the
		// form can be sent again.
		MessageDialog dialog = MessageDialog.create(107, message);
		dialog.show(getFragmentManager(), "tipDialog");
		isSubmitting = false;
	}

	@Override
	public void showMessageDialog(String message) {
		// Every validation or server failure message comes through here, which is what resets
		// isSubmitting after a failed attempt.
		MessageDialog dialog = MessageDialog.create(105, message);
		dialog.show(getFragmentManager(), "tipDialog");
		isSubmitting = false;
	}

	/**
	 * Called with a null password on focus loss and with the real password on submit. A non-zero
	 * ret means the name is taken; zero goes on to register or to a tip, depending on
	 * isSubmitting.
	 */
	void checkUsername(final String username, final String password) {
		// The username is appended to the query exactly as typed.
		String url = AppConfig.accessServerUrl + "account/user/name_is_uniqueness?accesstoken=" + AppConfig.accessToken + "&username=" + username;
		JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					int ret = json.getInt("ret");
					if (ret != 0) {
						showMessageDialog(getResources().getString(R.string.invalid_repeat_username));
					} else {
						if(isSubmitting){
							register(username,password);
						}else{
							showTip(Html.fromHtml("该账号可以注册"));
						}
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON, or has no ret, is only printed.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends the hashed password with a fixed icon id, birthday and type. A non-zero ret shows the
	 * server's ret_msg after the failure text and returns focus to the name field.
	 */
	void register(String username, String password) {
		// Only the hash of the password goes into the request, never the typed text.
		String hashedPassword = PasswordHasher.hash(password);
		String registerUrl = AppConfig.accessServerUrl + "account/user/register" + "?username=" + username + "&iconid=1" + "&birthday=1970-1-1" + "&pwd=" + hashedPassword + "&type=1";
		JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.NoCache, registerUrl, null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				try {
					Log.i(logTag, response);
					JSONObject json = new JSONObject(response);
					int ret = json.getInt("ret");
					if (ret != 0) {
						String retMsg = json.getString("ret_msg");
						showMessageDialog(getResources().getString(R.string.register_failed) + retMsg);
						usernameEdit.requestFocus();
						return;
					} else {
						MessageDialog dialog = MessageDialog.create(100, response);
						dialog.show(getFragmentManager(), "tipDialog");
						// Runs the show transaction now, so the dialog is attached before its
						// texts, buttons and listener are set.
						getFragmentManager().executePendingTransactions();
						dialog.setTexts(getResources().getString(R.string.register_success), "", getResources().getString(R.string.ok), "");
						// Only the first and third buttons stay visible, matching the two texts
						// set just above.
						dialog.setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
						dialog.setClickListener(new OnIndexChangedListener() {
							@Override
							public void onIndexChanged(int index) {
								// 确定按钮
								if (index == 103) {
									// Index 103 is the confirm button; leaving the screen returns
									// to whatever opened it.
									getActivity().onBackPressed();
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Needs a letter followed by 3 to 13 letters, digits or underscores, so 4 to 14 characters in
	 * all. "a_bc" passes, "abc" is too short and "1abc" fails on its first character.
	 */
	boolean isValidUsername(String username) {
		return Pattern.matches("^[a-zA-Z]" // 字母开头
				+ "[a-zA-Z0-9_]" // 字母数字下划线
				+ "{3,13}$", username);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.activity_register_by_name2, container, false);
		// Views and listeners are wired before the view is returned, so no callback can find its
		// fields unset.
		initViews(contentView);
		return contentView;
	}

}
