/*
 * Asks to join a home by its typed code. The trimmed code must not be empty, and it then goes in
 * the query string to the access server along with the access token. The reply is shown as a
 * dialog: success says to wait for the administrator's approval, and failure adds the server's
 * ret_msg.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.ui.ViewStyler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入家庭码: the typed home code asks to join that home (account/user/apply_relevance), as
 * scanning a home's QR code does.
 */
public class EnterCodeFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_entercode, container, false);
		TextView back = (TextView) v.findViewById(R.id.title_back);
		ViewStyler.applyStyle(back);
		((TextView) v.findViewById(R.id.title_text)).setText("输入家庭码");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
		final EditText codeEdit = (EditText) v.findViewById(R.id.input_code);
		v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Surrounding spaces are trimmed, so " 123 " is sent as "123".
				String code = codeEdit.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					showMessageDialog("家庭码不能为空");
					return;
				}
				applyRelevance(code);
			}
		});
		return v;
	}

	private void applyRelevance(String homeId) {
		// The parameters travel in the URL itself, which is why null params are passed to
		// callJSONAPI below.
		String url = AppConfig.accessServerUrl + "account/user/apply_relevance?accesstoken="
				+ AppConfig.accessToken + "&homeid=" + homeId;
		JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				// A null content is treated as the server being unreachable.
				if (content == null) {
					showMessageDialog("无法连接服务器, 请检查网络！");
					return;
				}
				try {
					JSONObject result = new JSONObject(content);
					if (result.getInt("ret") == 0) {
						showMessageDialog("申请关联成功，请等候管理员审批！");
					} else {
						// A failure reply must carry ret_msg. If it lacks one, getString throws,
						// the catch below only logs it, and no dialog appears.
						showMessageDialog("申请关联失败！" + result.getString("ret_msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
