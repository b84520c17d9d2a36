package com.melsadex.join.homed;

/** The screens by name under their other name; see ActivityStack. */
public class ActivityManager extends ActivityStack {
}
