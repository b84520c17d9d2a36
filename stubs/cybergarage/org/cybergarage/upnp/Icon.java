// Stand-in for CyberGarage UPnP (not served): a device icon.
package org.cybergarage.upnp;

public class Icon {
    private final String url;

    public Icon(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }
}
