/*
 * Helpers that let fragments pop up a MessageDialog under one shared tag; the tip and error
 * variants pass fixed type codes 104 and 101, while showMessageDialog passes code 105 with the
 * caller's text.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.support.v4.app.Fragment;

import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;

public class BaseFragment extends Fragment {
	public void showTipDialog() {
		MessageDialog fragment = MessageDialog.create(104);
		fragment.show(getFragmentManager(), "MessageDialog");
	}
 
	public void showErrorDialog() {
		MessageDialog fragment = MessageDialog.create(101);
		fragment.show(getFragmentManager(), "MessageDialog");
	}
	
	public void showMessageDialog(String message) {
		MessageDialog fragment = MessageDialog.create(105, message);
		fragment.show(getFragmentManager(), "MessageDialog");
	}
}
