/*
 * Edits and submits feedback text. A TextWatcher copies every edit into the static
 * feedbackContent. The submit button checks that text and posts it, and a successful reply clears
 * both the field and the editor. Because the text lives in a static field it outlives this view,
 * and onCreateView puts it back into the editor.
 */
package com.melsadex.join.homed.mobile.pingyao.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.ui.ViewStyler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈: the typed text is kept in feedbackContent while the screen is open (the host clears it
 * when the user leaves with back) and is sent to the access server's feedback/add.
 */
public class FeedBackFragment extends BaseFragment {
	/**
	 * Static, so every instance shares it and it survives the view being rebuilt. It starts as ""
	 * and is only ever assigned strings, so the trim() below never sees null.
	 */
	public static String feedbackContent = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_feedback, container, false);
		TextView back = (TextView) v.findViewById(R.id.title_back);
		ViewStyler.applyStyle(back);
		((TextView) v.findViewById(R.id.title_text)).setText("意见反馈");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
		final EditText contentEdit = (EditText) v.findViewById(R.id.input_feedback);
		// Set before the watcher is attached, so restoring the saved text does not pass through
		// afterTextChanged.
		contentEdit.setText(feedbackContent);
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				feedbackContent = s.toString();
			}
		});
		v.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Whitespace-only text counts as empty, but the untrimmed text is what gets sent.
				if (TextUtils.isEmpty(feedbackContent.trim())) {
					showMessageDialog("反馈内容不能为空");
					return;
				}
				submit(contentEdit);
			}
		});
		return v;
	}

	private void submit(final EditText contentEdit) {
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.accessToken);
		params.put("content", feedbackContent);
		JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.NoCache, AppConfig.accessServerUrl + "feedback/add", params, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				// A null reply is taken as no connection.
				if (content == null) {
					showMessageDialog("无法连接服务器, 请检查网络！");
					return;
				}
				try {
					// Only ret 0 counts as success. A reply that is not JSON or has no ret lands
					// in the catch and, like a non-zero ret, falls through to the failure message.
					if (new JSONObject(content).getInt("ret") == 0) {
						feedbackContent = "";
						// Clearing the editor also fires the watcher, which sets feedbackContent
						// to "" once more.
						contentEdit.setText("");
						showMessageDialog("感谢您的反馈！");
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showMessageDialog("提交失败");
			}
		});
	}
}
