package com.briverex.party.pingyao.ui.base;

/**
 * Base of the detail screens that close on back; the same set-up as BaseActivity.
 */
public abstract class BaseSwipeBackActivity extends BaseActivity {
}
