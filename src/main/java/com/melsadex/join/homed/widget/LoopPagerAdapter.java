package com.melsadex.join.homed.widget;

/** A pager adapter that repeats its items, under its other name; see mobile.pingyao.widget.LoopPagerAdapter. */
public abstract class LoopPagerAdapter extends com.melsadex.join.homed.mobile.pingyao.widget.LoopPagerAdapter {
}
