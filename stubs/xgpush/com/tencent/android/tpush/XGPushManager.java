// Stand-in for the XG push SDK (not served): no push service here, so registration fails and no notification was clicked.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(null, -1, "no push service");
        }
    }

    public static void setTag(Context context, String tag) {
    }

    /** The notification click that opened the activity; none without a push service. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    public static void onActivityStoped(Activity activity) {
    }
}
