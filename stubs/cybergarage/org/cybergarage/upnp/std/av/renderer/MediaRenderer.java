// Stand-in for CyberGarage UPnP (not served): a media renderer device with an AVTransport
// service; what it does with the actions is up to its ActionListener.
package org.cybergarage.upnp.std.av.renderer;

import org.cybergarage.upnp.Device;

public class MediaRenderer extends Device {
    public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";

    public MediaRenderer(String friendlyName, String location) {
        super(DEVICE_TYPE, friendlyName, location);
        addService("urn:schemas-upnp-org:service:AVTransport:1");
    }

    public boolean start() {
        announce();
        return true;
    }

    public boolean stop() {
        byebye();
        return true;
    }
}
