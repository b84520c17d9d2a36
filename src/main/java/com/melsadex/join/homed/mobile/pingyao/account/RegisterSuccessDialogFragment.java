/*
 * Shows a dismissible, title-less dialog confirming registration, whose content is the
 * layout_register_success view restyled in code as a white card with rounded corners and a round,
 * orange-ringed success icon. onCreateView sets up the dialog window before applyIconStyle styles
 * the inflated views.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.ui.ViewStyler;
import com.melsadex.join.homed.mobile.pingyao.R;

public class RegisterSuccessDialogFragment extends DialogFragment {

	public static RegisterSuccessDialogFragment newInstance() {
		return new RegisterSuccessDialogFragment();
	}

	/**
	 * Changes the icon's existing background rather than creating a new one, so the layout must
	 * give icon_success a GradientDrawable background or the cast throws. The result is a 40 by 40
	 * dp white oval with a 2 dp orange stroke on a white card with 10 dp corners.
	 */
	private void applyIconStyle(View rootView) {
		
		GradientDrawable greyRingDrawable = new GradientDrawable();
		greyRingDrawable.setColor(Color.WHITE);
		greyRingDrawable.setCornerRadius(AppConfig.dpToPx(10));
		greyRingDrawable.setStroke(0, 0);
		rootView.setBackground(greyRingDrawable);
		
		TextView textView = (TextView)rootView.findViewById(R.id.icon_success);
		GradientDrawable drawable = (GradientDrawable) textView.getBackground();
		drawable.setStroke((int)AppConfig.dpToPx(2), getResources().getColor(R.color.orange));
		drawable.setSize((int)AppConfig.dpToPx(40), (int)AppConfig.dpToPx(40));
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(getResources().getColor(R.color.white));
		textView.setBackground(drawable);
		ViewStyler.style(textView);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_register_success,
				container, false);
		// A transparent window background lets the card's rounded corners show instead of the
		// dialog's default frame.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCancelable(true);

		applyIconStyle(rootView);
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
