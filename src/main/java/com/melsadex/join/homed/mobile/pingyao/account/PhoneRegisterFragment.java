/*
 * Collects a phone number, a picture captcha and an SMS code, then uses the server-confirmed code
 * either to register an account or, when the checkLogin argument is set, to log in again.
 * onCreateView reads the username, password and checkLogin arguments and wires the views. A
 * delayed task measures the captcha image and calls refreshCaptcha, which first fetches a token
 * while none is held and then loads the captcha image and its picId. requestSmsCode sends the
 * phone, the typed captcha and picId, and a successful reply starts a countdown driven by the
 * handler. The login_or_next click checks the inputs and calls validateSmsCode, whose reply leads
 * to register or loginAgain; hasPhoneNumber and checkLogin decide which account and verify type
 * every request uses.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util2.NetworkUtil;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.homed.util2.PasswordHasher;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private EditText phoneEdit, smsCodeEdit;
	/**
	 * Three-digit mobile prefixes; onClick wraps this array in a List in both phone-checking
	 * branches.
	 */
	private String phonePrefixes[] = { "134", "135", "136", "137", "138",
			"139", "150", "151", "152", "157", "158", "159", "182", "183",
			"187", "188", "130", "131", "132", "152", "155", "156", "185",
			"186", "133", "153", "180", "189" };
	private ImageView codeImage;
	private TextView requestCodeButton, loginOrNextButton;
	private String tag = this.getClass().getSimpleName();
	private final int MSG_COUNTDOWN = 4;
	private final int MSG_RESET = 5;
	/**
	 * Captcha id from the last fetchPictureCode reply, sent with requestSmsCode so the server can
	 * match the typed captcha to the image that was shown.
	 */
	private String picId;
	private TextView clearPhoneButton, agreeProtocolText, pictureCodeView,
			clearCodeButton, clearPictureCodeButton, agreeProtocolIcon;
	/**
	 * When isCounting is true, a countdown tick does not schedule the next tick.
	 */
	private boolean canSend = true, isCounting = false;
	/**
	 * Decremented once per MSG_COUNTDOWN tick and put back to 120 by MSG_RESET.
	 */
	private int countdownSeconds = 120;// 重新获取验证码前的倒计时秒数
	/**
	 * Built in onCreateView from the same drawable resource; each is mutated so that changing one
	 * color does not change the other.
	 */
	private GradientDrawable grayBackground, orangeBackground;
	/**
	 * checkLogin comes from the arguments and selects loginAgain and verify type 5 instead of
	 * register and type 3; hasPhoneNumber is set when the username is itself a mobile number, so
	 * the username stands in for the hidden phone field.
	 */
	private boolean checkLogin = false, hasPhoneNumber = false;
	private ProgressBar loadingProgress;
	/**
	 * Measured after the 500 ms layout delay in initPictureViews; they stay 0 until then.
	 */
	private int imageWidth, imageHeight;
	/**
	 * Empty until refreshCaptcha gets a token, so the token is requested at most once per fragment
	 * unless that request fails.
	 */
	private String thirdPartyToken = "";
	private String username, password;
	private TextView phonePicView;

	/**
	 * Runs on the looper of the thread that builds the fragment; its two messages drive the resend
	 * countdown on requestCodeButton.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each tick disables the button, greys it and shows the seconds left before
			// decrementing.
			case MSG_COUNTDOWN:
				requestCodeButton.setOnClickListener(null);
				requestCodeButton.setText(countdownSeconds
						+ getResources().getString(R.string.get_after_seconds));
				requestCodeButton.setBackground(grayBackground);
				requestCodeButton.setTextColor(Color.parseColor("#686868"));
				// Clearing pending ticks first keeps only one tick in the queue, even if
				// MSG_COUNTDOWN was sent again while a countdown was running.
				handler.removeMessages(MSG_COUNTDOWN);
				countdownSeconds--;
				// Starting at 120, the ticks show 120 down to 1; the tick that shows 1 drops the
				// count to 0, and the reset follows one second later.
				if (0 == countdownSeconds) {
					sendEmptyMessageDelayed(MSG_RESET, 1000);
				} else {
					if (!isCounting) {
						sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
					}
				}
				break;
			// Restores the orange enabled button and its listener, and removes any queued tick or
			// reset.
			case MSG_RESET:
				countdownSeconds = 120;
				isCounting = false;
				handler.removeMessages(MSG_COUNTDOWN);
				handler.removeMessages(MSG_RESET);
				requestCodeButton
						.setText(getResources().getString(R.string.get_sms_code));
				requestCodeButton.setBackground(orangeBackground);
				requestCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
				requestCodeButton.setOnClickListener(PhoneRegisterFragment.this);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The arguments are read in onCreateView; the "username" value also decides whether the phone
	 * input is hidden.
	 */
	public static PhoneRegisterFragment newInstance(String username, String pwd,
			boolean checkLogin) {
		PhoneRegisterFragment fragment = new PhoneRegisterFragment();
		Bundle args = new Bundle();
		args.putString("username", username);
		args.putString("pwd", pwd);
		args.putBoolean("checkLogin", checkLogin);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * With the new API, the phone sent is the username when it is a mobile number, otherwise the
	 * typed phone, and the numeric argument is 2 or 1 to match. The legacy URL sends only the
	 * username and the hashed password. Both paths end in handleRegisterResult.
	 */
	private void register(final String username, final String pwd, String code) {
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showAtGravity(Gravity.CENTER, getActivity(),
					getResources().getString(R.string.network_disconnection));
			return;
		}
		
		if(AppConfig.useNewApi){
			ApiClient.getInstance().register(getActivity(), username,
					hasPhoneNumber ? username : phoneEdit.getText().toString(), pwd, "yuj", code,
					hasPhoneNumber ? 2 : 1, 1, new ApiCallback() {
				
				@Override
				public void onSuccess(String content) {
					handleRegisterResult(username, pwd, content);
				}
			});
			return;
		}
		
		String url = AppConfig.accessServerUrl + "account/user/register?username="
				+ username + "&iconid=1&birthday=1970-1-1&pwd="
				+ PasswordHasher.hash(pwd) + "&type=1";
		JSONApiHelper.callJSONAPI(getActivity(),
				JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						handleRegisterResult(username, pwd, content);
					}
				});
	}

	/**
	 * The account type is 3 when the username is "1" followed by ten digits, otherwise 2. A null
	 * reply is treated as a timeout.
	 */
	private void loginAgain(final String username, final String pwd, String code) {
		
		ApiClient.getInstance().loginWithCode(getActivity(),"yuj", Pattern.matches("^1[0-9]{10}$", username) ? 3 : 2, username,
				pwd, code, new ApiCallback() {
					@Override
					public void onSuccess(String content) {
						System.err.println("---login agein content received:" + (content != null));
						if(content != null){
							// The fragment is popped through onBackPressed before the parsed
							// result goes to LoginActivity, and only if that activity's static
							// instance is set.
							Logininfo logininfo = new Gson().fromJson(content, Logininfo.class);
							getActivity().onBackPressed();
							LoginActivity loginActivity = LoginActivity.instance;
							if (loginActivity != null)
								loginActivity.handleLoginResult(logininfo, username, pwd);
						}else{
							showMessageDialog("登录超时，请检查网络");
						}
					
					}
				});
	}

	/**
	 * Decodes the Base64 data into a bitmap and swaps the spinner for the image. Invalid Base64
	 * throws inside the try, so the spinner stays and null is returned; data that is not an image
	 * gives a null bitmap but still hides the spinner.
	 */
	public Bitmap showPictureCode(final ImageView imageView, int w, int h,
			String data) {
		Bitmap bitmap = null;
		byte[] bytes;
		try {
			bytes = Base64.decode(data, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			imageView.setImageBitmap(bitmap);
			loadingProgress.setVisibility(View.GONE);
			codeImage.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * The clear buttons start hidden, and the text watchers added in initPhoneViews show them once
	 * text is entered.
	 */
	public void initRegisterViews(View v) {
		phonePicView = (TextView) v.findViewById(R.id.register_by_phone_phonePic);
		TextView pictureCodeIcon = (TextView) v.findViewById(R.id.icon_picturecode);
		ViewStyler.applyStyle(pictureCodeIcon);
		ViewStyler.applyStyle(phonePicView);
		clearPhoneButton = (TextView) v.findViewById(R.id.register_clear);
		ViewStyler.applyStyle(clearPhoneButton);
		clearPhoneButton.setVisibility(View.GONE);
		clearPhoneButton.setOnClickListener(this);

		agreeProtocolIcon = (TextView) v.findViewById(R.id.icon_agree_protocal);
		ViewStyler.applyStyle(agreeProtocolIcon);
		agreeProtocolIcon.setOnClickListener(this);
		clearCodeButton = (TextView) v.findViewById(R.id.clear_code);
		ViewStyler.applyStyle(clearCodeButton);
		clearCodeButton.setVisibility(View.GONE);
		 
		// Emptying the code field also fires its watcher, which hides this button as well.
		clearCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(smsCodeEdit.getText())) {
					smsCodeEdit.setText("");
					clearCodeButton.setVisibility(View.GONE);
				}
			}
		});
	 
	}

	@Override
	public void showMessageDialog(String msg) {
		// Used for every validation and server error in this fragment, always under the
		// "tipDialog" tag.
		MessageDialog.create(105, msg).show(getFragmentManager(), "tipDialog");
	}

	/**
	 * A ret other than 0 shows the failure text followed by the server's ret_msg. On success a
	 * dialog is shown, and 3 seconds later it is dismissed if still attached, LoginActivity logs
	 * in with the same credentials and the host activity finishes. A malformed reply is only
	 * printed.
	 */
	public void handleRegisterResult(final String username,final String pwd, String content) {
		Log.i(tag, content);
		try {
			JSONObject object = new JSONObject(content);
			int ret = object.getInt("ret");
			if (ret != 0) {
				showMessageDialog(getResources().getString(
						R.string.register_failed)
						+ object.getString("ret_msg"));
				return;
			}
			final DialogFragment dialog = RegisterSuccessDialogFragment
					.newInstance();
			dialog.show(getActivity().getSupportFragmentManager(),
					"register_success_dialog");
			Handler delayHandler = new Handler();
			// The activity is captured now so that the delayed runnable does not call getActivity
			// later.
			final android.app.Activity activity = getActivity();
			Runnable run = new Runnable() {
				@Override
				public void run() {
					if (dialog.isAdded())
						dialog.dismiss();
					LoginActivity loginActivity = LoginActivity.instance;
					if (loginActivity != null)
						loginActivity.login( username, pwd);
					activity.finish();
				}
			};
			delayHandler.postDelayed(run, 3000);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each watcher shows its clear button only while its field has text.
	 */
	public void initPhoneViews(View v) {
		agreeProtocolText = (TextView) v.findViewById(R.id.agree_protocol);
		agreeProtocolText.setOnClickListener(this);

		phoneEdit = (EditText) v.findViewById(R.id.register_phone);
		phoneEdit.addTextChangedListener(new TextWatcher() { 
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
 				if(TextUtils.isEmpty(s.toString())){
 					clearPhoneButton.setVisibility(View.GONE);
 				}else{
 					clearPhoneButton.setVisibility(View.VISIBLE);
 				}
			}
		});

		smsCodeEdit = (EditText) v.findViewById(R.id.sms_verification_code);
		smsCodeEdit.addTextChangedListener(new TextWatcher() {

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
				if (!TextUtils.isEmpty(s.toString())) {
					clearCodeButton.setVisibility(View.VISIBLE);
				} else {
					clearCodeButton.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * The account is the username when it is a mobile number, otherwise the typed phone.
	 * checkLogin adds verifytype=5 and the username, otherwise verifytype=3, which matches the
	 * type requestSmsCode used. A ret of 0 passes the reply's own "code" field, not the typed
	 * code, to loginAgain or register together with the argument password.
	 */
	public void validateSmsCode(String code) {
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showAtGravity(Gravity.CENTER, getActivity(),
					getResources().getString(R.string.network_disconnection));
			return;
		}
		String url = AppConfig.baseUrl
				+ "account/user/validate_verify_code?verifycode=" + code
				+ "&account="
				+ (hasPhoneNumber ? username : phoneEdit.getText())
				+ (checkLogin ? "&verifytype=5&username=" + username
						: "&verifytype=3");
		JSONApiHelper.callJSONAPI(getActivity(),
				JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {

						try {
							JSONObject object = new JSONObject(content);
							int ret = object.getInt("ret");
							Log.d(tag, "validate_verify_code, content::"
									+ content);
							if (ret != 0) {
								showMessageDialog(getResources().getString(
										R.string.error_sms_code));
								return;
							}

							Log.d(tag, " get verify_code success!");
							if(checkLogin){
								loginAgain(username, password, object.getString("code"));
								return;
							}
							register(username, password, object.getString("code"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * The spinner is shown before the network check, so when offline it stays up, and tapping it
	 * calls this method again through onClick.
	 */
	public void refreshCaptcha() {
		loadingProgress.setVisibility(View.VISIBLE);
		codeImage.setVisibility(View.GONE);
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showAtGravity(Gravity.CENTER, getActivity(),
					getResources().getString(R.string.network_disconnection));
			return;
		}
		// The token is kept in the field, in AppConfig and in the user preferences, and only then
		// is the picture captcha requested.
		if(TextUtils.isEmpty(thirdPartyToken)){
			
			ApiClient.getInstance().fetchThirdPartyToken("1", getResources().getString(R.string.app_name), getActivity(), new ApiCallback() {
				
				@Override
				public void onSuccess(String content) {
					System.err.println("---------token received:" + (content != null));
					if(content != null){
						try {
							JSONObject object = new JSONObject(content);
							int ret = object.getInt("ret");
							if(ret!= 0){
								showMessageDialog("获取三方token失败");
								return;
							}
							thirdPartyToken = object.getString("access_token");
							AppConfig.access_token = thirdPartyToken;
							AppConfig.sync();
							getActivity().getSharedPreferences(AppConfig.userPrefsName, Context.MODE_PRIVATE).edit().putString("access_token", thirdPartyToken).commit();
							fetchPictureCode();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						showMessageDialog("获取三方token失败");
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					Log.d(tag, "getthirdtoken failure:"+error+"  "+content);
					ToastUtil.showAtGravity(Gravity.CENTER, getActivity(),
							getResources().getString(R.string.network_disconnection));
				};
			});
			return;
		}
		fetchPictureCode();
		
	}

	/**
	 * Clicks on the image or the spinner both reload the captcha, and the picture-code watcher
	 * toggles its clear button.
	 */
	public void initPictureViews(View view) {
		loginOrNextButton = (TextView) view.findViewById(R.id.login_or_next);
		loginOrNextButton.setOnClickListener(this);
		pictureCodeView = (TextView) view.findViewById(R.id.picture_code);
		codeImage = (ImageView) view.findViewById(R.id.code_img);
		loadingProgress = (ProgressBar) view.findViewById(R.id.loading);

		clearPictureCodeButton = (TextView) view
				.findViewById(R.id.clear_picture_code);
		clearPictureCodeButton.setOnClickListener(this);
		ViewStyler.applyStyle(clearPictureCodeButton);
		pictureCodeView.addTextChangedListener(new TextWatcher() {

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
					clearPictureCodeButton.setVisibility(View.GONE);
				} else {
					clearPictureCodeButton.setVisibility(View.VISIBLE);
				}
			}
		});
		requestCodeButton = (TextView) view
				.findViewById(R.id.request_verify_code);
		if (requestCodeButton != null)
			Log.d("TAG", "true");
		requestCodeButton.setOnClickListener(this);
		codeImage.setOnClickListener(this);
		loadingProgress.setOnClickListener(this);
		// 等待布局完成后再取图片尺寸并加载图片验证码
		codeImage.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageWidth = codeImage.getWidth();
				imageHeight = codeImage.getHeight();
				refreshCaptcha();
			}
		}, 500);
	}
	/**
	 * Requests a 100*40 captcha and keeps only the text after the first comma of the "image"
	 * field. If there is no comma, indexOf gives -1, so the whole string is kept. A nonzero ret
	 * shows a dialog and keeps the previous picId.
	 */
	public void fetchPictureCode() {
		ApiClient.getInstance().fetchPictureCaptcha("100*40", new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String content) {
				System.err.println("---------picture:" + content);
				if (content != null) {
					try {
						JSONObject object = new JSONObject(content);
						int ret = object.getInt("ret");
						if(ret != 0){
							showMessageDialog("获取图片验证码失败");
							return;
						}
						String dataImage = object.getString("image");
						String base64Data = (String) dataImage.subSequence(
								dataImage.indexOf(",") + 1, dataImage.length());
						showPictureCode(codeImage, (int) (imageWidth * 2.2f),
								imageHeight * 2, base64Data);
						picId = object.getString("picid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	/**
	 * Only the new-API branch sends a request; otherwise the method returns without doing
	 * anything. Any nonzero ret shows a dialog and returns before the countdown starts, and a
	 * success starts the countdown with an immediate first tick.
	 */
	public void requestSmsCode() {
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showAtGravity(Gravity.CENTER, getActivity(),
					getResources().getString(R.string.network_disconnection));
			return;
		}

		if (AppConfig.useNewApi) {
			System.err.println("-------hasPhoneNumber:" + hasPhoneNumber);
			// The username is sent only in checkLogin mode, and the verify type is 5 or 3 to match
			// validateSmsCode.
			ApiClient.getInstance().getVerifyCode(checkLogin ? username : "", hasPhoneNumber ? username : phoneEdit.getText()
					.toString(), 1, checkLogin ? 5 : 3, pictureCodeView
					.getText().toString(), picId, new JSONApiHelper.StringResponseListener() {

				@Override
				public void onResponse(String content) {
					System.err.println("-----get_verify_code:" + content);
					if (content != null) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							int ret = jsonObject.getInt("ret");
							if (ret != 0) {
								switch (ret) {
								case 9102:
									showMessageDialog("未绑定手机号");
									break;
								case 9104:
									showMessageDialog("输入手机号错误");
									break;
								case 9220:
									showMessageDialog("图片验证码不正确");
									phoneEdit.requestFocus();
									break;
								default:
									showMessageDialog(getResources().getString(R.string.faild_get_sms_code));
									phoneEdit.requestFocus();
									break;
								}
								Log.d(tag, phoneEdit.getText() +" get verify_code error!!");
				 
							
								return;
							}
							handler.sendEmptyMessage(MSG_COUNTDOWN);
							Log.d(tag, phoneEdit.getText() +" get verify_code success!!");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			return;
		}
	}

	/**
	 * A failed check sets msg and breaks to the shared dialog at the end; every completed action
	 * returns directly.
	 */
	@Override
	public void onClick(View v) {
		String msg = null;
		switch (v.getId()) {
		case R.id.register_clear:
			phoneEdit.setText("");
			return;
		case R.id.request_verify_code:

			String phoneNumber = phoneEdit.getText().toString();
			List<String> phoneList = Arrays.asList(phonePrefixes);
			// When hasPhoneNumber is set, both phone checks are skipped. The length check counts
			// spaces, so "123 4567 8901" fails with 13 characters even though it has 11 digits.
			if (!hasPhoneNumber && (phoneNumber.replaceAll(" ", "").equals("") || phoneNumber == null)) {
				msg = getResources().getString(R.string.requere_phone_number);
				break;
			}
			if (!hasPhoneNumber && phoneNumber.length() != 11) {
				msg = getResources().getString(R.string.invalid_phone_number);
				break;
			}

			requestSmsCode();
			return;
		case R.id.code_img:
		case R.id.loading:
			pictureCodeView.setText("");
			refreshCaptcha();
			return;
		case R.id.icon_agree_protocal:
			// The tag string "1" or "0" holds the checked state that login_or_next reads.
			if (agreeProtocolIcon.getTag().equals("1")) {
				agreeProtocolIcon.setTag("0");
				agreeProtocolIcon.setText(this.getResources().getString(
						R.string.icon_unselected));
				agreeProtocolIcon.setTextColor(getResources().getColor(
						R.color.gray));
			} else {
				agreeProtocolIcon.setTag("1");
				agreeProtocolIcon.setText(this.getResources().getString(
						R.string.icon_selected));
				agreeProtocolIcon.setTextColor(getResources().getColor(
						R.color.orange));
			}
			return;
		case R.id.agree_protocol:
			Intent intent = new Intent(getActivity(), ChangeInfoActivity.class);
			intent.putExtra("type", 6);
			startActivity(intent);
			return;
		case R.id.clear_picture_code:
			pictureCodeView.setText("");
			return;
		// Checks run in this order: picture code, phone presence, phone length, SMS code, then
		// protocol consent, which is required only outside checkLogin mode. Only the first failure
		// is shown.
		case R.id.login_or_next:

			String validateCode = smsCodeEdit.getText().toString();
			String phone = phoneEdit.getText().toString();
			List<String> list = Arrays.asList(phonePrefixes);

			if (TextUtils.isEmpty(pictureCodeView.getText().toString())) {
				msg = "图片验证码不为空";
				break;
			}
			if (!hasPhoneNumber && (phone.replaceAll(" ", "").equals("") || phone == null)) {
				msg = getResources().getString(R.string.requere_phone_number);
				break;
			}

			if (!hasPhoneNumber && phone.length() != 11) {
				msg = getResources().getString(R.string.invalid_phone_number);
				break;
			}

			if (validateCode.replaceAll(" ", "").equals("")
					|| validateCode == null) {
				msg = getResources().getString(R.string.require_sms_code);
				break;
			}

			if (!checkLogin && agreeProtocolIcon.getTag().equals("0")) {
				msg = getResources().getString(R.string.protocal_agreement2);
				break;
			}
			// The reset is queued, so it runs after this click handler returns and re-enables the
			// resend button before the code is validated.
			handler.sendEmptyMessage(MSG_RESET);
			isCounting = true;
			validateSmsCode(validateCode);
			return;

		default:
			return;
		}

		showMessageDialog(msg);

	}

	/**
	 * checkLogin is read before the views are built, and the username and password are read after
	 * them. In checkLogin mode the layout block is hidden and the button's top margin is set to 10
	 * dp.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null)
			checkLogin = getArguments().getBoolean("checkLogin", false);
		View v = inflater.inflate(R.layout.activity_register_by_phone2, container,
				false);
		initRegisterViews(v);
		initPhoneViews(v);
		initPictureViews(v);
		username = getArguments().getString("username", "");
		password = getArguments().getString("pwd", "");
		Log.d(tag, "-------username:" + username);
		if (checkLogin) {
			View layout = v.findViewById(R.id.layout);
			layout.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loginOrNextButton
					.getLayoutParams();
			params.topMargin = (int) AppConfig.dpToPx(10.0f);
			loginOrNextButton.setLayoutParams(params);
		}
		// For example, "12345678901" matches, so hasPhoneNumber is set and the phone row is
		// hidden, while "alice" keeps the phone row visible.
		if (Pattern.matches("^1[0-9]{10}$", username)) {
			hasPhoneNumber = true;
			v.findViewById(R.id.layout_phone).setVisibility(View.GONE);
		} else {
			v.findViewById(R.id.layout_phone).setVisibility(View.VISIBLE);
		}
		grayBackground = (GradientDrawable) getResources().getDrawable(
				R.drawable.bg_item_rank).mutate();
		grayBackground.setColor(android.graphics.Color.parseColor("#E1E1E1"));

		orangeBackground = (GradientDrawable) getResources().getDrawable(
				R.drawable.bg_item_rank).mutate();
		orangeBackground.setColor(getResources().getColor(R.color.orange));
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending countdown ticks are removed so the handler stops updating this fragment's button
		// after its views are destroyed.
		handler.removeMessages(MSG_COUNTDOWN);
	}

}
