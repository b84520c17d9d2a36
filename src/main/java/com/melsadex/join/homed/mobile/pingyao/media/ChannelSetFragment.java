/*
 * Shows one channel's hide switch for a user and sends each change to the server. The user is the
 * family member passed in, or the logged-in account when the member flag is false or no id is
 * given. The switch always starts in state true. Opening it calls cancel_hide and closing it calls
 * set_hide; if the reply is missing or its ret is not 0, the switch is set back and a toast
 * reports the failure.
 */
package com.melsadex.join.homed.mobile.pingyao.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ChannelListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.font.Icon;
import com.melsadex.join.homed.mobile.pingyao.widget.SlideSwitch;

import org.json.JSONObject;

/**
 * One channel's setting for a user (a family member or the account itself): the switch shows or
 * hides the channel for that user through media/channel/cancel_hide and set_hide.
 */
public class ChannelSetFragment extends BaseFragment {
	private ChannelListObject.ChannelListItem item;
	private boolean member;
	private String userId;
	private SlideSwitch hideSwitch;

	public static ChannelSetFragment newInstance(ChannelListObject.ChannelListItem item, boolean member, String userId) {
		ChannelSetFragment fragment = new ChannelSetFragment();
		Bundle args = new Bundle();
		args.putSerializable("data", item);
		args.putBoolean("member", member);
		args.putString("userid", userId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		item = (ChannelListObject.ChannelListItem) getArguments().getSerializable("data");
		member = getArguments().getBoolean("member");
		userId = getArguments().getString("userid");
		// Falls back to the account's own id, so the requests below always carry a userid.
		if (!member || TextUtils.isEmpty(userId))
			userId = String.valueOf(AppConfig.userId);
		View root = inflater.inflate(R.layout.fragment_channel_set, container, false);
		TextView back = (TextView) root.findViewById(R.id.title_back);
		Icon.applyTypeface(back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		((TextView) root.findViewById(R.id.title_text)).setText(item.getChnl_name());
		hideSwitch = (SlideSwitch) root.findViewById(R.id.slide_switch);
		hideSwitch.setState(true);
		hideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void onOpen() {
				setHidden(false);
			}

			@Override
			public void onClose() {
				setHidden(true);
			}
		});
		return root;
	}

	private void setHidden(final boolean hide) {
		// For example, hiding channel 5 for user 42 calls serverAddress +
		// "media/channel/set_hide?accesstoken=…&userid=42&chnlid=5". This uses serverAddress, not
		// the accessServerUrl the account screens use.
		String url = AppConfig.serverAddress + (hide ? "media/channel/set_hide" : "media/channel/cancel_hide")
				+ "?accesstoken=" + AppConfig.accessToken + "&userid=" + userId + "&chnlid=" + item.getChnl_id();
		JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {
					public void onResponse(String content) {
						// The reply may come after the fragment has detached, and then nothing is
						// touched.
						if (getActivity() == null)
							return;
						// ret starts at -1 so that a null or unparsable reply counts as failure.
						int ret = -1;
						try {
							if (content != null)
								ret = new JSONObject(content).getInt("ret");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (ret != 0) {
							// Undoes the user's move: a failed hide (hide true) returns the switch
							// to state true, and a failed show returns it to state false.
							hideSwitch.setState(hide);
							Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
