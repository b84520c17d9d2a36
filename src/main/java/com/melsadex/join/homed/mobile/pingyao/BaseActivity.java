package com.melsadex.join.homed.mobile.pingyao;

import android.support.v4.app.FragmentActivity;

/** The activity the app's screens extend; they use its fragment manager. */
public class BaseActivity extends FragmentActivity {
}
