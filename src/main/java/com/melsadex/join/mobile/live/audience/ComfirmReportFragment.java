/*
 * Lets a viewer report an anchor by picking one reason from a grid and submitting it. The reason
 * strings come from LiveConfig.REPORT_REASONS, and the same array feeds both the grid's
 * ReasonAdapter and the submit handler; selectedIndex links the two. Tapping a cell stores its
 * position there and redraws the grid to highlight it. Submit then sends the string at that index
 * together with the anchor id taken from the arguments. A successful reply closes the dialog; a
 * failed one only shows a toast, so the user can try again.
 */
package com.melsadex.join.mobile.live.audience;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.melsadex.android.util.LogUtil;

import com.melsadex.join.mobile.live.LiveConfig;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.api.LiveApi;
import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.mobile.live.entity.BaseResponse;
import com.melsadex.join.protocol.a7.ServiceHelper;

import org.json.JSONObject;

public class ComfirmReportFragment extends DialogFragment {

	private GridView reportGrid;
	/**
	 * The adapter is given this same array reference, so any index set by a grid click is also
	 * valid here.
	 */
	private String[] reasons = LiveConfig.REPORT_REASONS;
	private Button submitButton;
	private String anchorUserId;
	/**
	 * -1 means no reason has been chosen yet; the submit handler rejects only this value, and the
	 * adapter highlights no cell while it holds.
	 */
	private int selectedIndex = -1;

	public static ComfirmReportFragment newInstance(String userid) {
		ComfirmReportFragment fragment = new ComfirmReportFragment();
		Bundle bundle = new Bundle();
		bundle.putString("anchor_userid", userid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_fragment_comfirm_report, container);

		reportGrid = (GridView) view.findViewById(R.id.report_gridview);
		submitButton = (Button) view.findViewById(R.id.btn_submit_report);
		submitButton.setTextColor(getResources().getColor(R.color.color_blue));
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Without a choice nothing is sent; the toast asks for a reason and the dialog
				// stays open.
				if (selectedIndex == -1) {
					ToastUtils.show(getActivity(), getString(R.string.please_chose_a_reason));
					return;
				}
				try {
					// The body carries the reason's text, not its index; for example, choosing the
					// third cell sends desc = reasons[2].
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("userid", anchorUserId);
					jsonObject.put("desc", reasons[selectedIndex]);
					// The callback works from the returned bean only; the success flag is not
					// consulted.
					LiveApi.getInstance().submitSuggestion(jsonObject.toString(), 3, null, null, BaseResponse.class, new ServiceHelper.ResponseCallback<BaseResponse>() {
						@Override
						public void onResponse(boolean success, BaseResponse bean) {
							// A dialog closed before the answer came is no longer attached and
							// shows nothing.
							if (null == getActivity()) {
								return;
							}
							// A missing bean or any ret other than 0 counts as failure; only ret 0
							// shows the success toast and dismisses the dialog.
							boolean hasError = false;
							if (bean == null) {
								hasError = true;
								LogUtil.debug("submit report  onFailure");
							} else if (bean.ret != 0) {
								hasError = true;
							}
							if (hasError)
								ToastUtils.show(getActivity(), getResources().getString(R.string.report_fail));
							else {
								ToastUtils.show(getActivity(), getResources().getString(R.string.report_success));
								dismiss();
							}
						}
					});
				} catch (Exception e) {
					LogUtil.debug("submit report happen some exception");
				}
			}
		});

		// This is read after the click handler is set, but the handler reads the field at click
		// time, so it still sends this value.
		anchorUserId = getArguments().getString("anchor_userid");

		reportGrid.setAdapter(new ReasonAdapter(reasons));
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The dialog is 82% of the screen width, for example 1080 px gives (int) 885.6 = 885
			// px, and it is only as tall as its content; dimAmount 0 leaves the screen behind
			// undimmed.
			dialog.getWindow().setLayout((int) (dm.widthPixels * 0.82), ViewGroup.LayoutParams.WRAP_CONTENT);

			Window window = dialog.getWindow();
			WindowManager.LayoutParams windowParams = window.getAttributes();
			windowParams.dimAmount = 0.0f;
			window.setAttributes(windowParams);
		}
	}

	/**
	 * NewApi is suppressed for View.setBackground, which the platform added in API level 16.
	 */
	@SuppressLint("NewApi")
	class ReasonAdapter extends BaseAdapter {
		String[] reasons;

		public ReasonAdapter(String[] reasons) {
			this.reasons = reasons;
		}

		public String getReason(int position) {
			return reasons[position];
		}

		@Override
		public int getCount() {
			if (reasons == null)
				return 0;
			return reasons.length;
		}

		@Override
		public Object getItem(int position) {
			return getReason(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the selection is tracked by position, not by id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			String item = getReason(position);
			ViewHolder holder;

			// A recycled cell keeps its ViewHolder in the tag, so findViewById runs only once per
			// inflated cell.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_report, parent, false);
				holder = new ViewHolder();
				holder.contentText = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.contentText.setText(item);
			// The style is reapplied on every bind because a recycled cell may still carry the
			// highlight of an earlier position.
			if (selectedIndex == position) {
				holder.contentText.setBackground(getResources().getDrawable(R.drawable.shape_stroke_bule_corner_5));
				holder.contentText.setTextColor(getResources().getColor(R.color.color_blue));
			} else {
				holder.contentText.setBackground(getResources().getDrawable(R.drawable.shape_stroke_normal_conner_5));
				holder.contentText.setTextColor(getResources().getColor(R.color.color_666666));
			}
			// A new listener on each bind captures this call's position; notifyDataSetChanged then
			// redraws every cell, so the cell chosen before loses its highlight.
			holder.contentText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedIndex = position;
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView contentText;
		}
	}
}
