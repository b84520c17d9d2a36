// Stand-in for CyberGarage UPnP (not served): a device on the in-process "network". A device is
// found by control points once it announces itself and lost once it says bye-bye.
package org.cybergarage.upnp;

import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class Device {
    private String deviceType;
    private String friendlyName;
    private String modelName;
    private String location;
    private final List<Icon> icons = new ArrayList<Icon>();
    private final List<Service> services = new ArrayList<Service>();
    private ActionListener actionListener;
    private ContainerNode contentDirectory;

    public Device(String deviceType, String friendlyName, String location) {
        this.deviceType = deviceType;
        this.friendlyName = friendlyName;
        this.location = location;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public boolean isDeviceType(String type) {
        return deviceType != null && deviceType.equals(type);
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getLocation() {
        return location;
    }

    /** host:port of the description URL. */
    public String getAddress() {
        return URI.create(location).getAuthority();
    }

    public String getAbsoluteURL(String url) {
        return URI.create(location).resolve(url).toString();
    }

    public List<Icon> getIconList() {
        return icons;
    }

    public Icon getIcon(int index) {
        return icons.get(index);
    }

    public void addIcon(Icon icon) {
        icons.add(icon);
    }

    public Service addService(String serviceType) {
        Service service = new Service(this, serviceType);
        services.add(service);
        return service;
    }

    public Service getService(String serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public ContainerNode getContentDirectory() {
        return contentDirectory;
    }

    public void setContentDirectory(ContainerNode root) {
        this.contentDirectory = root;
    }

    public boolean isAlive() {
        return ControlPoint.NETWORK.contains(this);
    }

    public void announce() {
        // Puts the device on the in-process list at once, whereas CyberGarage's announce sends
        // SSDP alive notifications over the network.
        ControlPoint.announce(this);
    }

    public void byebye() {
        ControlPoint.byebye(this);
    }

    @Override
    public String toString() {
        return friendlyName;
    }
}
