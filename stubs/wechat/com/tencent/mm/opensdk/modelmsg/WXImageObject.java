// Stand-in for the WeChat OpenSDK image object (not served).
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imageUrl;
    public byte[] imageData;
}
