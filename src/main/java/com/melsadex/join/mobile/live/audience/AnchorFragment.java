/*
 * Shows a floating card about a live room's anchor. The caller builds it with newInstance, which
 * stores the room id, the anchor's user id and, optionally, a flag that hides the report entry.
 * onCreateView binds the views and click handlers, reads those arguments back into fields and
 * starts a profile request; when that request answers, it fills in the avatar, nick name and
 * gender icon. The close, report and home-page handlers each dismiss the card first; report then
 * opens ComfirmReportFragment and home page opens UserInformationActivity.
 */
package com.melsadex.join.mobile.live.audience;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.mobile.live.utils.JsonUtils;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.UserInformationActivity;
import com.melsadex.join.mobile.live.api.LiveApi;
import de.hdodenhof.circleimageview.CircleImageView;

public class AnchorFragment extends DialogFragment {

	private ImageView closeImage;
	private CircleImageView headerImage;
	private LinearLayout reportLayout;
	private TextView nameText;
	private ImageView sexIcon;
	private Button homePageButton;

	private String roomId;
	private String anchorUserId;

	private UserInfoObject userInfo;

	private boolean hideReport;

	/**
	 * Leaves the hideReport argument unset, so onCreateView reads its default false and the report
	 * entry stays visible.
	 */
	public static AnchorFragment newInstance(String roomId, String anchorUserId) {
		AnchorFragment fragment = new AnchorFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("target_anchor_userid", anchorUserId);
		bundle.putSerializable("target_roomid", roomId);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * The keys must match the ones read in onCreateView; a true hiderReport removes the report
	 * entry from the layout.
	 */
	public static AnchorFragment newInstance(String roomId, String anchorUserId, boolean hiderReport) {
		AnchorFragment fragment = new AnchorFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("target_anchor_userid", anchorUserId);
		bundle.putSerializable("target_roomid", roomId);
		bundle.putBoolean("hideReport", hiderReport);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * The handlers read roomId and anchorUserId when clicked, not when bound, so binding them
	 * before onCreateView fills those fields still sends the loaded values.
	 */
	private void bindListeners() {
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		reportLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The card is dismissed before the report dialog is shown, so the report dialog
				// replaces the card instead of stacking on top of it.
				dismiss();
				ComfirmReportFragment fragment = ComfirmReportFragment.newInstance(anchorUserId);
				fragment.show(getFragmentManager(), "ComfirmReportFragment");

			}
		});
		homePageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(getActivity(), UserInformationActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("userid", anchorUserId);
				// A room id is forwarded only when it is set and is not "0"; for example, roomId
				// "0" opens the home page with just the type 1 and userid extras.
				if (!TextUtils.isEmpty(roomId) && !TextUtils.equals(roomId, "0")) {
					intent.putExtra("PARAM_ROOM_ID", roomId);
				}
				getActivity().startActivity(intent);
			}
		});
	}

	private void loadUserInfo() {
		// The listener runs after the request returns, possibly after the card has been dismissed,
		// so it checks its input and the fragment's attachment before touching any view.
		LiveApi.getInstance().getUserInfo(1, anchorUserId, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String json) {
				// A null body leaves the card with its layout defaults.
				if (json == null)
					return;

				userInfo = JsonUtils.fromJson(json, UserInfoObject.class);
				// ret 0 marks a usable profile; the getActivity check skips the update once the
				// fragment is detached, because Glide.with needs an attached activity.
				if (null != userInfo && userInfo.ret == 0 && getActivity() != null) {
					Glide.with(getActivity()).load(userInfo.getIcon_url().getIcon_140()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(headerImage);
					nameText.setText(
							userInfo.getNick_name());
					// Any gender value other than 1, including 0 or unknown codes, gets the female
					// icon.
					if (userInfo.getGender() == 1)// male
						sexIcon.setImageResource(R.drawable.live_icon_sex_male);
					else
						sexIcon.setImageResource(R.drawable.live_icon_sex_female);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The transparent background removes the dialog frame around the layout, and the title
		// feature has to be requested before the dialog's content is set, which happens after this
		// method returns.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.dialog_fragment_anchor, container, false);
		closeImage = (ImageView) view.findViewById(R.id.image_close);
		headerImage = (CircleImageView) view.findViewById(R.id.image_header);
		reportLayout = (LinearLayout) view.findViewById(R.id.layout_report);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		sexIcon = (ImageView) view.findViewById(R.id.tv_icon_sex);
		homePageButton = (Button) view.findViewById(R.id.btn_home_page);

		bindListeners();

		// These reads must come before loadUserInfo, which sends anchorUserId in its request.
		roomId = getArguments().getString("target_roomid");
		anchorUserId = getArguments().getString("target_anchor_userid");
		hideReport = getArguments().getBoolean("hideReport", false);
		if (hideReport)
			reportLayout.setVisibility(View.GONE);

		loadUserInfo();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The card is 80% of the screen width, for example 1080 px gives (int) 864.0 = 864 px,
			// and only as tall as its content.
			dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

			Window window = dialog.getWindow();
			WindowManager.LayoutParams windowParams = window.getAttributes();
			// A dim amount of 0 leaves the screen behind the card undimmed.
			windowParams.dimAmount = 0.0f;
			window.setAttributes(windowParams);
		}
	}
}
