// Stand-in for the XG push SDK (not served): a registration result.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
