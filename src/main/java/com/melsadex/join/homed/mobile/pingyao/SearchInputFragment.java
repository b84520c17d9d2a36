/*
 * Adds nothing to BaseFragment; all of its behaviour is inherited.
 */
package com.melsadex.join.homed.mobile.pingyao;

public class SearchInputFragment extends BaseFragment {
}
