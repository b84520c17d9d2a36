// Stand-in for the XG push SDK (not served): a pass-through message.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
