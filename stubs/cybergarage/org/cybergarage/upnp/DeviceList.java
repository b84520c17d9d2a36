// Stand-in for CyberGarage UPnP (not served): a list of devices.
package org.cybergarage.upnp;

import java.util.ArrayList;
import java.util.Collection;

public class DeviceList extends ArrayList<Device> {
    public DeviceList() {
    }

    public DeviceList(Collection<Device> devices) {
        super(devices);
    }
}
