/*
 * Form for creating a new family member account from a username. Pressing create first rejects an
 * empty name, then validateUsername checks it locally. checkUsernameUnique asks the account server
 * whether the name is free, and only on ret 0 does addMember send the account request. That
 * request uses a generated initial password, sent hashed. On success the plain password is shown
 * in a toast and the fragment goes back.
 */
package com.melsadex.join.homed.mobile.pingyao.parent;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.request.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.AddAccountFragment;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.PasswordHasher;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMemberFragment extends BaseFragment {

	public static String TAG = AddMemberFragment.class.getSimpleName();
	private TextView backView;
	private TextView titleView;
	private TextView rightView;
	private EditText nickInput;
	private View changeNickView;
	private TextView deleteView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.fragment_changenick,
				container, false);
		initViews(contentView);
		return contentView;
	}

	private void initViews(View contentView) {
		changeNickView = contentView.findViewById(R.id.changenickView);
		backView = (TextView) contentView.findViewById(R.id.title_back);
		titleView = (TextView) contentView.findViewById(R.id.title_text);
		rightView = (TextView) contentView.findViewById(R.id.title_right);
		nickInput = (EditText) contentView.findViewById(R.id.input_nick);
		deleteView = (TextView) contentView.findViewById(R.id.input_delete);
		ViewStyler.style(deleteView);
		rightView.setVisibility(View.VISIBLE);
		backView.setText("取消");
		titleView.setText("添加成员");
		rightView.setText("创建");
		backView.setTextSize(15);
		rightView.setTextSize(15);

		
		changeNickView.setOnClickListener(clickListener);
		backView.setOnClickListener(clickListener);
		rightView.setOnClickListener(clickListener);
		deleteView.setOnClickListener(clickListener);
		nickInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// The delete button is visible only while the input holds text; clearing it via the
			// delete button hides the button again through this watcher.
			@Override
			public void afterTextChanged(Editable s) {
				deleteView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE
						: View.VISIBLE);

			}
		});

	}
	/**
	 * 检测该名称是否已存在
	 * @param username
	 */
	public void checkUsernameUnique(final String username)
	{
		

		// Any non-zero ret is treated as the name being taken; a null response or unparsable JSON
		// ends the flow silently, with no member added.
		String url = AppConfig.accountServerAddress
				+ "account/user/name_is_uniqueness";
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.accessToken);
		params.put("username", username);
		JSONApiHelper.callJSONAPI(MobileApplication.app, JSONApiHelper.CallbackType.NoCache,
				url, params,
				new JSONApiHelper.StringResponseListener() {
					public void onResponse(String content) {
						Log.i(TAG + "checkUsername", "" + content);
						if(content!=null)
						{
							try {
								JSONObject json = new JSONObject(
										content);
								int ret = json.getInt("ret");
								if(ret!=0)
								{
									Toast.makeText(
											getActivity(),
											"添加失败，该用户名已被使用！",
											500).show();
									nickInput.requestFocus();									
								}else{									
									addMember(username);
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					
					}
				});
	}
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// Tapping the form's background view only hides the soft keyboard.
			case R.id.changenickView:
				PasswordHasher.hideSoftInput(getActivity());
				break;
			case R.id.input_delete:
				nickInput.setText("");
				break;
			// The order matters: empty check, then local rules, then the server check, which alone
			// leads to addMember.
			case R.id.title_right:
				String username = nickInput.getText().toString();
				if (TextUtils.isEmpty(username)) {
					Toast.makeText(getActivity(), "用户名不能为空！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if(validateUsername(username))
				{
					checkUsernameUnique(username);					
				}
				break;
			case R.id.title_back:
				getActivity().onBackPressed();
				break;
			}
		}
	};

	/**
	 * The regex requires a letter first and then only letters, digits or underscores; length is
	 * checked after that, allowing 4 to 14 characters, e.g. "a1" is too short, "1abc" fails the
	 * pattern and "abcd_1" passes.
	 */
	boolean validateUsername(String username) {
		if(Pattern.matches("^[a-zA-Z][a-zA-Z0-9_]*$",username))
		{
			if(username.length()<4)
			{
				showMessageDialog("用户名不能少于4个字符");
				return false;
			}else if(username.length()>14)
			{
				showMessageDialog("用户名不能超过14个字符");
				return false;
			}else{
				return true;
			}
		}else{
			showMessageDialog("用户名必须以字母开头且只能包含字母数字下划线");
			return false;
		}
	}
	public void addMember(final String username)
	{
//		param homeid 家庭ID
//		param username username
//		param nickname 显示昵称
//		param iconid 图标ID
//		param birthday 生日
//		param pwd 密码
		String url = AppConfig.accountServerAddress + "account/user/add";
		// Generated once before the request, so the password shown in the success toast is the
		// same one that was hashed and sent.
		final String initialPwd = AddAccountFragment.generateInitialPassword();
		RequestParams params = new RequestParams();
		params.put("username", username);
		// The username doubles as the nickname; icon 1 and a fixed birthday are filled in because
		// the form asks for neither.
		params.put("homeid", AppConfig.homeId+"");
		params.put("nickname", username);
		params.put("iconid", "1");
		params.put("birthday", "1970-1-1"); //默认生日
		params.put("pwd", PasswordHasher.hash(initialPwd));
		params.put("accesstoken", AppConfig.accessToken);
		JSONApiHelper.callJSONAPI(MobileApplication.app, JSONApiHelper.CallbackType.NoCache, url,
				params, new JSONApiHelper.StringResponseListener() {
					public void onResponse(String content) {
						Long userId;
						if(content!=null)
						{
							Log.i(TAG+"addCount", content);
							try {
								JSONObject json = new JSONObject(content);
								// Only ret 0 shows the password and leaves the screen; any other
								// result, a null response or a parse error keeps the form open
								// with no message.
								if(json.getInt("ret")==0){
									userId = json.getLong("user_id");
									
									Toast.makeText(getActivity(), "添加成功，密码是："+initialPwd, Toast.LENGTH_LONG).show();
									getActivity().onBackPressed();
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}						
					}
				});
	}
}
