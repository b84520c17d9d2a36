package com.melsadex.join.homed.mobile.pingyao.util;

/** The network state under this package's name; see util2.NetworkUtil. */
public class NetworkUtil extends com.melsadex.join.homed.util2.NetworkUtil {
}
