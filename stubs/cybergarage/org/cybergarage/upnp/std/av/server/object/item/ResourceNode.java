// Stand-in for CyberGarage UPnP (not served): one resource (URL and MIME type) of an item.
package org.cybergarage.upnp.std.av.server.object.item;

public class ResourceNode {
    private final String url;
    private final String contentFormat;

    public ResourceNode(String url, String contentFormat) {
        this.url = url;
        this.contentFormat = contentFormat;
    }

    public String getURL() {
        return url;
    }

    public String getContentFormat() {
        return contentFormat;
    }
}
