// Stand-in for CyberGarage UPnP (not served): a service of a device.
package org.cybergarage.upnp;

public class Service {
    private final Device device;
    private final String serviceType;

    public Service(Device device, String serviceType) {
        this.device = device;
        this.serviceType = serviceType;
    }

    public Device getDevice() {
        return device;
    }

    public String getServiceType() {
        return serviceType;
    }

    public Action getAction(String name) {
        return new Action(this, name);
    }
}
