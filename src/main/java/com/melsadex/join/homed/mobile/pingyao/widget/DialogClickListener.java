/*
 * Callbacks for a message dialog choice and for sharing to selected group ids.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

public interface DialogClickListener {
	public void onMessageDialogClick(int where);
	public void onShareToFamilyDialogClick(int[] groupIds);
}
