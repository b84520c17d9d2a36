/*
 * Hosts EmotionMainFragment alone in a container created in code, with the edit bar shown and taps
 * on emotions inserted into it.
 */
package com.calrilia.emotionkeyboard.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.calrilia.emotionkeyboard.fragment.EmotionMainFragment;
import com.melsadex.join.mobile.live.R;

/**
 * Shows the emotion panel bound to its edit bar on its own.
 */
public class EditTextActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs this id so that the fragment manager can find it, and can put the
        // fragment back after the activity is recreated.
        container.setId(R.id.fl_emotionview_main);
        setContentView(container);
        // After recreation the fragment manager restores the earlier fragment, so one is added
        // only on the first creation.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(EmotionMainFragment.BIND_TO_EDITTEXT, true);
            bundle.putBoolean(EmotionMainFragment.HIDE_BAR_EDITTEXT_AND_BTN, false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_emotionview_main, EmotionMainFragment.a(EmotionMainFragment.class, bundle))
                    .commit();
        }
    }
}
