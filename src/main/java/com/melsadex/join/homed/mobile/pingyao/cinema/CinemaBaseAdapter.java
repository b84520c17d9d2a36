/*
 * Abstract BaseAdapter subclass that adds no members of its own.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.widget.BaseAdapter;

public abstract class CinemaBaseAdapter extends BaseAdapter {

}
