/*
 * Wires nine remote buttons to one shared click listener. The listener vibrates, maps the clicked
 * view id to a key value and sends it through StbController; back and name work as on the gesture
 * page. The ids in the keys array and the cases in the switch must be kept in step, because a
 * registered id without a case sends the default value.
 */
package com.melsadex.join.homed.mobile.pingyao.remote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.control.StbController;
import com.melsadex.join.homed.mobile.pingyao.font.Icon;
import com.melsadex.join.homed.util.VibrateHelper;

/**
 * Direction-pad remote control: power, home, menu, return and the five pad keys each vibrate and
 * send one key value with message type 10103L. Tapping the name switches to the next page.
 */
public class KeyControlFragment extends BaseFragment {
    /**
     * Set by the host. It may be null, and then tapping the name does nothing.
     */
    private RemoteControlActivity.ControlPageListener mListener;

    public void setControlListener(RemoteControlActivity.ControlPageListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_keycontrol, container, false);
        TextView back = (TextView) v.findViewById(R.id.back);
        Icon.applyTypeface(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        v.findViewById(R.id.name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSwitch();
                }
            }
        });
        // Every id here must exist in fragment_keycontrol, or findViewById returns null and the
        // setOnClickListener call throws.
        int[] keys = {R.id.rcontrol_power, R.id.rcontrol_home, R.id.rcontrol_menu, R.id.rcontrol_return,
                R.id.button_top, R.id.button_bottom, R.id.button_left, R.id.button_right, R.id.button_center};
        for (int id : keys) {
            v.findViewById(id).setOnClickListener(listener);
        }
        return v;
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Vibration comes before the mapping, so every registered button gives feedback, even
            // one that falls to the default case.
            new VibrateHelper(getActivity()).vibrate();
            int keyvalue;
            switch (v.getId()) {
                case R.id.rcontrol_power:
                    keyvalue = 0x102;
                    break;
                case R.id.rcontrol_menu:
                    keyvalue = 0x201;
                    break;
                case R.id.rcontrol_return:
                    keyvalue = 0x154;
                    break;
                case R.id.button_top:
                    keyvalue = 0x01;
                    break;
                case R.id.button_bottom:
                    keyvalue = 0x02;
                    break;
                case R.id.button_left:
                    keyvalue = 0x03;
                    break;
                case R.id.button_right:
                    keyvalue = 0x04;
                    break;
                case R.id.button_center:
                    keyvalue = 0x0D;
                    break;
                // rcontrol_home has no case of its own, so it sends 0x200 through this branch.
                default:
                    keyvalue = 0x200;
                    break;
            }
            // Uses the same message type as the gesture page; only the key value differs per
            // button.
            StbController.getInstance(getActivity()).sendCommand(10103L, keyvalue);
        }
    };
}
