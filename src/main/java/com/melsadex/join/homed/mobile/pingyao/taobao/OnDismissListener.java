/*
 * Single-method callback; onDismiss receives one Object argument of any type.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

public interface OnDismissListener {
     void onDismiss(Object o);
}
