/*
 * Shows the app's About screen. onCreateView inflates the layout, and initViews fills in the title
 * and version line, wires the back arrow to the activity's back handling, and turns a long press
 * on the QR code image into a share dialog.
 */
package com.melsadex.join.homed.mobile.pingyao.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.PortalShareDialog;
import com.melsadex.join.homed.util.ViewStyler;

public class AboutFragment extends BaseFragment {

	private TextView titleBack;
	private TextView titleText;
	private TextView versionText;
	private ImageView qrcodeImage;
	public static String tag = "AboutFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		titleBack = (TextView) view.findViewById(R.id.title_back);
		titleText = (TextView) view.findViewById(R.id.title_text);
		ViewStyler.applyIconFont(titleBack);
		versionText = (TextView) view.findViewById(R.id.about_version);
		qrcodeImage = (ImageView) view.findViewById(R.id.qrcode_image);
		try {
			// The line is the app name, then " v", then the versionName the package manager
			// reports for this app's own package; if the lookup throws NameNotFoundException, the
			// stack trace is printed and the version view keeps its layout text.
			versionText.setText(getResources().getString(R.string.app_name)
					+ " v"
					+ getActivity()
							.getPackageManager()
							.getPackageInfo(getActivity().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The prefix means "About", so the title reads "About" followed by the app name.
		titleText.setText("关于" + getResources().getString(R.string.app_name));
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		qrcodeImage.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Opens PortalShareDialog with a promotional line after the app name, a fixed
				// image address and a title built from the app name; returning true marks the long
				// press as handled.
				PortalShareDialog portalshare = PortalShareDialog.newInstance(
						getActivity().getString(R.string.app_name) + "," + "超赞爽片看不停，快来嗨吧~~~", "http://apps.vendor.example/share/img/120x120.png", "", "分享"+getResources().getString(R.string.app_name)+"APP", "", 0);
				portalshare.show(getActivity()
						.getSupportFragmentManager(), "PortalShareDialog");
				return true;
			}

		});
	}
}
