/*
 * Declares an empty fragment that adds nothing to BaseFragment.
 */
package com.melsadex.join.homed.mobile.pingyao;

public class HomeTVFragment extends BaseFragment {
}
