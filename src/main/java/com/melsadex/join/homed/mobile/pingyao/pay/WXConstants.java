/*
 * Declares an empty class with no fields or methods.
 */
package com.melsadex.join.homed.mobile.pingyao.pay;

public class WXConstants {

}
