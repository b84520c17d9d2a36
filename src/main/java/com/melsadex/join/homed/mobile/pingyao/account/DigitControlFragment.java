/*
 * Inflates a number-pad remote screen and wires its buttons in initView. The digit keys, the two
 * icon keys and home all share the one listener field, which tells them apart by view id. Tapping
 * the name defers to whatever ControlPageListener the host set, and back returns through the
 * activity.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.font.Icon;
import com.melsadex.join.homed.mobile.pingyao.control.StbController;
import com.melsadex.join.homed.mobile.pingyao.remote.RemoteControlActivity;
import com.melsadex.join.homed.util.VibrateHelper;

/**
 * Number pad remote control. Each button vibrates and then sends one key value through StbController
 * with message type 10103L. Tapping the name asks the owning activity to switch modes.
 */
public class DigitControlFragment extends BaseFragment {
    private TextView back;
    private TextView digit1;
    private TextView digit2;
    private TextView digit3;
    private TextView digit4;
    private TextView digit5;
    private TextView digit6;
    private TextView digit7;
    private TextView digit8;
    private TextView digit9;
    private TextView digit0;
    private TextView digit_ipanel;
    private TextView digit_return;
    private TextView name;
    private TextView home;
    public final String TAG = DigitControlFragment.class.getSimpleName();

    /**
     * Supplied by the host through setControlListener. While null, tapping the name does nothing.
     */
    private RemoteControlActivity.ControlPageListener mListener;
    public void setControlListener(RemoteControlActivity.ControlPageListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_digitcontrol, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        back = (TextView) v.findViewById(R.id.back);
        Icon.applyTypeface(back);
        name = (TextView) v.findViewById(R.id.name);

        // Home uses the keypad listener, where its id maps to 512.
        home = (TextView) v.findViewById(R.id.rcontrol_home);
        Icon.applyTypeface(home);
        home.setOnClickListener(listener);

        name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSwitch();
                }
            }
        });
        
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Digit views are looked up by their own ids; the listener's switch keys on these same
        // ids.
        digit0 = (TextView) v.findViewById(R.id.digit0);
        digit1 = (TextView) v.findViewById(R.id.digit1);
        digit2 = (TextView) v.findViewById(R.id.digit2);
        digit3 = (TextView) v.findViewById(R.id.digit3);
        digit4 = (TextView) v.findViewById(R.id.digit4);
        digit5 = (TextView) v.findViewById(R.id.digit5);
        digit6 = (TextView) v.findViewById(R.id.digit6);
        digit7 = (TextView) v.findViewById(R.id.digit7);
        digit8 = (TextView) v.findViewById(R.id.digit8);
        digit9 = (TextView) v.findViewById(R.id.digit9);
        digit_ipanel = (TextView) v.findViewById(R.id.ipanel);
        digit_return = (TextView) v.findViewById(R.id.returnr);
        Icon.applyTypeface(digit_ipanel);
        Icon.applyTypeface(digit_return);

        // These twelve key views all go to the same listener, which picks the key value from
        // v.getId().
        digit0.setOnClickListener(listener);
        digit1.setOnClickListener(listener);
        digit2.setOnClickListener(listener);
        digit3.setOnClickListener(listener);
        digit4.setOnClickListener(listener);
        digit5.setOnClickListener(listener);
        digit6.setOnClickListener(listener);
        digit7.setOnClickListener(listener);
        digit8.setOnClickListener(listener);
        digit9.setOnClickListener(listener);
        digit_ipanel.setOnClickListener(listener);
        digit_return.setOnClickListener(listener);

    }

    /**
     * Assigned as a field initializer, so it already exists when onCreateView runs initView and
     * attaches it.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A new VibrateHelper is made on every click, and vibration happens before the command
            // is sent.
            VibrateHelper vibrator = new VibrateHelper(getActivity());
            vibrator.vibrate();
            int keyvalue = 0;
            switch (v.getId()) {
                case R.id.rcontrol_home:
                    keyvalue = 512;
                    break;
                case R.id.digit1:
                    keyvalue = 49;
                    break;
                case R.id.digit2:
                    keyvalue = 50;
                    break;
                case R.id.digit3:
                    keyvalue = 51;
                    break;
                case R.id.digit4:
                    keyvalue = 52;
                    break;
                case R.id.digit5:
                    keyvalue = 53;
                    break;
                case R.id.digit6:
                    keyvalue = 54;
                    break;
                case R.id.digit7:
                    keyvalue = 55;
                    break;
                case R.id.digit8:
                    keyvalue = 56;
                    break;
                case R.id.digit9:
                    keyvalue = 57;
                    break;
                case R.id.ipanel:
                    keyvalue = 513;// KEY_IPANEL
                    break;
                case R.id.digit0:
                    keyvalue = 48;
                    break;
                case R.id.returnr:
                    keyvalue = 340; // KEY_RETURN
                    break;
                // Any view id not listed falls back to 512, the same value as home.
                default:
                    keyvalue = 512;
                    break;
            }
            if (keyvalue != 0) {
                // Sends through the controller obtained from the current activity, using message
                // type 10103L and the chosen key value.
                StbController.getInstance(getActivity()).sendCommand(10103L, keyvalue);
            }
        }
    };
}
