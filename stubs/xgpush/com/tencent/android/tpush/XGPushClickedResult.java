// Stand-in for the XG push SDK (not served): a clicked notification.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private final String content;
    private final String customContent;

    public XGPushClickedResult(String content, String customContent) {
        this.content = content;
        this.customContent = customContent;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
