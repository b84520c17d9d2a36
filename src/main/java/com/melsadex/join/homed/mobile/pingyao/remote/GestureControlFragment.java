/*
 * Turns touches on the gesture area into remote keys. The touch listener feeds every event to a
 * GestureDetector, whose listener picks a key value and calls sendKey. sendKey vibrates and has
 * the StbController singleton send the value. Back goes to the activity. The name text calls the
 * listener given to setControlListener, and does nothing until one is set.
 */
package com.melsadex.join.homed.mobile.pingyao.remote;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.control.StbController;
import com.melsadex.join.homed.mobile.pingyao.font.Icon;
import com.melsadex.join.homed.util.VibrateHelper;

/**
 * Gesture remote control: a fling on the touch area sends the direction key it points to, a tap
 * sends OK, each with message type 10103L. Tapping the name switches to the next page.
 */
public class GestureControlFragment extends BaseFragment {
    /**
     * Set by the host. It may be null, and then tapping the name does nothing.
     */
    private RemoteControlActivity.ControlPageListener mListener;

    public void setControlListener(RemoteControlActivity.ControlPageListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gesturecontrol, container, false);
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
        // One detector per created view, kept alive by the touch listener that captures it.
        final GestureDetector detector = new GestureDetector(getActivity(), gestureListener);
        v.findViewById(R.id.gesture_area).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The detector's result tells the view whether the event was consumed.
                return detector.onTouchEvent(event);
            }
        });
        return v;
    }

    private void sendKey(int keyvalue) {
        new VibrateHelper(getActivity()).vibrate();
        StbController.getInstance(getActivity()).sendCommand(10103L, keyvalue);
    }

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims ACTION_DOWN. Without it the view receives no further events of
            // the gesture, so no tap or fling would be reported.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // 0x0D is the same value the centre pad button sends in KeyControlFragment.
            sendKey(0x0D);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            // The larger axis decides the direction. For example, dx 120 and dy -40 is horizontal
            // and rightward, so it sends 0x04, the value KeyControlFragment uses for the right
            // button. A tie counts as vertical.
            if (Math.abs(dx) > Math.abs(dy)) {
                sendKey(dx > 0 ? 0x04 : 0x03);
            } else {
                // Screen y grows downward. A positive dy sends 0x02, the bottom button's value,
                // and a negative one sends 0x01, the top button's value.
                sendKey(dy > 0 ? 0x02 : 0x01);
            }
            return true;
        }
    };
}
