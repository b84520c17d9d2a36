// Stand-in for the XG push SDK (not served): a shown notification.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
