/*
 * Lets the user replace the server domain. The check button trims the typed text into domain, and
 * saveDomain derives the slave, access and websocket addresses from it. It stores them in the
 * AppConfig.SP_KEY_SET preferences opened in onCreateView, reloads AppConfig and restarts the app.
 */
package com.melsadex.join.homed.mobile.pingyao.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

public class DomainSetFragment extends BaseFragment {

	private EditText domainInput;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	/**
	 * Set only by the check button; null and empty both fail the TextUtils.isEmpty test in
	 * saveDomain, so a whitespace-only entry is rejected after trimming.
	 */
	private String domain = null;
	private TextView checkButton;

	private void initViews(View view) {
		TextView backView = (TextView) view.findViewById(R.id.title_back);
		ViewStyler.applyIconFont(backView);
		TextView titleText = (TextView) view.findViewById(R.id.title_text);
		titleText.setText("设置域名");
		ViewStyler.applyIconFont((TextView) view.findViewById(R.id.icon_domain));
		domainInput = (EditText) view.findViewById(R.id.input_domain);
		
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		checkButton = (TextView) view.findViewById(R.id.check_domain);
		checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DomainSetFragment.this.domain = domainInput.getText().toString().trim();
				saveDomain();
			}
		});
	}
	
	private void saveDomain(){
		if (TextUtils.isEmpty(domain)) {
			showMessageDialog("域名修改失败:域名不能为空");
			return;
		}
		// All three addresses share the entered domain: slave and access are http hosts with those
		// prefixes, and the websocket address uses the access host on port 12698 with path /chat.
		String slave = "http://slave."+domain+"/";
		String access = "http://access."+domain+"/";
		String wsurl = "ws://access."+domain+":12698/chat";
		// Rejects a domain whose slave address ends with the current AppConfig.serverSlave, so
		// nothing is written or restarted when it is unchanged.
		if (slave.endsWith(AppConfig.serverSlave)) {
			showMessageDialog("域名修改失败:新域名不能跟以前的相同");
			return;
		}
		editor.putString("server_slave", slave);
		editor.putString("server_access", access);
		editor.putString("ws_url", wsurl);
		// commit writes synchronously, so the three keys are saved before AppConfig.reload and the
		// restart run.
		editor.commit();
		AppConfig.reload(getActivity());
		MobileApplication.restartApp();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_domain_set, container,
				false);
		prefs = getActivity().getSharedPreferences(AppConfig.SP_KEY_SET,
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		initViews(view);
		return view;
	}

}
