package com.melsadex.join.mobile.live;

import android.support.v4.app.Fragment;

/**
 * Base of the live fragments.
 */
public class BaseFragment extends Fragment {
}
