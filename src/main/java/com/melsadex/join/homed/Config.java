package com.melsadex.join.homed;

/** The configuration under its package name; everything stands in the app's Config. */
public class Config extends com.melsadex.join.homed.mobile.pingyao.Config {
}
