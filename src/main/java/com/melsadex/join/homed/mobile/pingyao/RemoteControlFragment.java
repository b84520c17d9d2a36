/*
 * Provides a remote-control screen. onCreateView inflates a frame layout plus a digit pad and a
 * d-pad, and hands the two pads to an OverPullWrap. initView then attaches one shared click
 * listener to every button. On each click the listener vibrates, maps the clicked view's id to a
 * key code, and sends that code through SendMessage with the fixed value 10103L. The back button
 * navigates instead of sending.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.melsadex.join.homed.mobile.pingyao.message.SendMessage;
import com.melsadex.join.homed.mobile.pingyao.utils.VibratorUtil;
import com.melsadex.join.homed.mobile.pingyao.widget.OverPullWrap;

public class RemoteControlFragment extends BaseFragment {
	public static String TAG = RemoteControlFragment.class.getSimpleName();
	private ImageButton back;
	private ImageButton home;
	private ImageButton off;
	private ImageButton menu;
	private ImageButton returnButton;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private Button button7;
	private Button button8;
	private Button button9;
	private Button button0;
	private ImageButton dpad_left;
	private ImageButton dpad_right;
	private ImageButton dpad_top;
	private ImageButton dpad_bottom;
	private ImageButton dpad_center;
	private OverPullWrap overPullWrap;

	public static RemoteControlFragment createFragment(Context ctx) {
		return new RemoteControlFragment(ctx);
	}

	/**
	 * The context is stored for SendMessage. The no-argument constructor leaves it null, and
	 * onCreateView then fills it from getActivity.
	 */
	public RemoteControlFragment(Context ctx) {
		this.mContext = ctx;
	}

	public RemoteControlFragment() {
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println(TAG + " onCreateView");
		if (mContext == null) {
			mContext = getActivity();
		}
		// The pads are inflated with a null parent, so their layout params from XML are not
		// applied until the views are attached.
		View v = inflater.inflate(R.layout.frag_contol, null);
		View digital = inflater.inflate(R.layout.rcontrol_digital, null);
		View key = inflater.inflate(R.layout.rcontrol_dpad, null);
		overPullWrap = (OverPullWrap) v.findViewById(R.id.overpullwrap);
		// The digit pad goes in the first slot and the d-pad in the third; the middle slot is
		// passed null.
		overPullWrap.setContent(digital, null, key);
		initView(v, digital, key);
		return v;
	}

	/**
	 * Each id must be looked up in the view that holds it: frame buttons in v, d-pad buttons in
	 * key, digits in digital. A lookup in the wrong view returns null, and the setOnClickListener
	 * calls below then throw.
	 */
	public void initView(View v,View digital,View key) {
		back = (ImageButton) v.findViewById(R.id.rcontrol_back);
		home = (ImageButton) v.findViewById(R.id.rcontrol_home);
		off = (ImageButton) v.findViewById(R.id.rcontrol_power);
		menu = (ImageButton) v.findViewById(R.id.rcontrol_menu);
		returnButton = (ImageButton) v.findViewById(R.id.rcontrol_return);
		dpad_top = (ImageButton) key.findViewById(R.id.button_top);
		dpad_bottom = (ImageButton) key.findViewById(R.id.button_bottom);
		dpad_left = (ImageButton) key.findViewById(R.id.button_left);
		dpad_right = (ImageButton) key.findViewById(R.id.button_right);
		dpad_center = (ImageButton) key.findViewById(R.id.button_center);

		button0=(Button) digital.findViewById(R.id.button00);
		button1 = (Button) digital.findViewById(R.id.button01);
		button2=(Button) digital.findViewById(R.id.button02);
		button3=(Button) digital.findViewById(R.id.button03);
		button4=(Button) digital.findViewById(R.id.button04);
		button5=(Button) digital.findViewById(R.id.button05);
		button6=(Button) digital.findViewById(R.id.button06);
		button7=(Button) digital.findViewById(R.id.button07);
		button8=(Button) digital.findViewById(R.id.button08);
		button9=(Button) digital.findViewById(R.id.button09);

		
		back.setOnClickListener(listener);
		home.setOnClickListener(listener);
		off.setOnClickListener(listener);
		menu.setOnClickListener(listener);
		returnButton.setOnClickListener(listener);	
		dpad_top.setOnClickListener(listener);
		dpad_bottom.setOnClickListener(listener);
		dpad_left.setOnClickListener(listener);
		dpad_right.setOnClickListener(listener);
		dpad_center.setOnClickListener(listener);
		button0.setOnClickListener(listener);
		button1.setOnClickListener(listener);
		button2.setOnClickListener(listener);
		button3.setOnClickListener(listener);
		button4.setOnClickListener(listener);
		button5.setOnClickListener(listener);
		button6.setOnClickListener(listener);
		button7.setOnClickListener(listener);
		button8.setOnClickListener(listener);
		button9.setOnClickListener(listener);
		
		// The d-pad images are rotated by 45 degrees, with left turned the opposite way to the
		// other three.
		dpad_left.setRotation(45);
		dpad_right.setRotation(-45);
		dpad_top.setRotation(45);
		dpad_bottom.setRotation(45);
		
	}

	/**
	 * Read by the listener when sending; it stays null until the constructor or onCreateView sets
	 * it.
	 */
	public Context mContext;
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The vibration runs on every click, the back button included, before the key is
			// resolved.
			VibratorUtil vibrator = new VibratorUtil(getActivity());
			vibrator.start();
			// A keyvalue of 0 means nothing is sent; only the back case leaves it at 0. Unknown
			// ids fall to the default and send 0x200, the same code as home.
			int keyvalue = 0;// 键值
			switch (v.getId()) {
			case R.id.rcontrol_back:
				getActivity().onBackPressed();
				break;
			case R.id.rcontrol_home:
				keyvalue = 0x200;
				break;
			case R.id.rcontrol_power:
				keyvalue = 0x102;
				break;
			case R.id.rcontrol_menu:
				keyvalue = 0x201;
				break;
			case R.id.rcontrol_return:
				keyvalue = 0x154;
				break;
			// The digit buttons send the ASCII code of their digit, e.g. button07 sends 0x37,
			// which is '7'.
			case R.id.button01:
				keyvalue=0x31;
				break;
			case R.id.button02:
				keyvalue=0x32;
				break;
			case R.id.button03:
				keyvalue=0x33;
				break;
			case R.id.button04:
				keyvalue=0x34;
				break;
			case R.id.button05:
				keyvalue=0x35;
				break;
			case R.id.button06:
				keyvalue=0x36;
				break;
			case R.id.button07:
				keyvalue=0x37;
				break;
			case R.id.button08:
				keyvalue=0x38;
				break;
			case R.id.button09:
				keyvalue=0x39;
				break;
			case R.id.button00:
				keyvalue=0x30;
				break;
			case R.id.button_left:
				keyvalue = 0x03;
				break;
			case R.id.button_bottom:
				keyvalue = 0x02;
				break;
			case R.id.button_right:
				keyvalue = 0x04;
				break;
			case R.id.button_top:
				keyvalue = 0x01;
				break;
			case R.id.button_center:
				keyvalue = 0x0D;
				break;
			default:
				keyvalue = 0x200;
				break;
			}
			// Every key goes to the same fixed target 10103L through the SendMessage instance
			// built from mContext.
			if (keyvalue != 0) {
				SendMessage.getInstance(mContext).sendKeyMessage(
						10103L, keyvalue);
			}
		}
	};
}
