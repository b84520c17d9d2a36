// Stand-in for CyberGarage UPnP (not served): finds the devices announced in this process; a
// search lists those matching the target, announcements and bye-byes are passed on as they come.
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ControlPoint {
    static final List<Device> NETWORK = new ArrayList<Device>();
    private static final List<ControlPoint> RUNNING = new ArrayList<ControlPoint>();

    private final DeviceList devices = new DeviceList();
    private final List<DeviceChangeListener> listeners = new ArrayList<DeviceChangeListener>();
    private final List<Service> subscriptions = new ArrayList<Service>();

    static synchronized void announce(Device device) {
        if (!NETWORK.contains(device)) {
            NETWORK.add(device);
        }
        for (ControlPoint cp : new ArrayList<ControlPoint>(RUNNING)) {
            cp.addDevice(device);
        }
    }

    static synchronized void byebye(Device device) {
        NETWORK.remove(device);
        for (ControlPoint cp : new ArrayList<ControlPoint>(RUNNING)) {
            cp.removeDevice(device);
        }
    }

    /**
     * Only enrolls this control point for in-process announcements and always returns true,
     * whereas CyberGarage's start opens SSDP and HTTP sockets and returns false when that fails.
     */
    public boolean start() {
        synchronized (ControlPoint.class) {
            if (!RUNNING.contains(this)) {
                RUNNING.add(this);
            }
        }
        return true;
    }

    public boolean stop() {
        synchronized (ControlPoint.class) {
            RUNNING.remove(this);
        }
        return true;
    }

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        listeners.add(listener);
    }

    public void removeDeviceChangeListener(DeviceChangeListener listener) {
        listeners.remove(listener);
    }

    /** "upnp:rootdevice" and "ssdp:all" find every device, a device type the devices of it. */
    public void search(String target) {
        // Looks only at devices already announced in this process and adds the matches at once,
        // whereas CyberGarage sends an SSDP M-SEARCH and adds devices as their replies arrive.
        List<Device> found;
        synchronized (ControlPoint.class) {
            found = new ArrayList<Device>(NETWORK);
        }
        for (Device device : found) {
            if ("upnp:rootdevice".equals(target) || "ssdp:all".equals(target) || device.isDeviceType(target)) {
                addDevice(device);
            }
        }
    }

    /** Drops the devices that have left the network. */
    public void removeExpiredDevices() {
        for (Device device : getDeviceList()) {
            if (!device.isAlive()) {
                removeDevice(device);
            }
        }
    }

    public DeviceList getDeviceList() {
        synchronized (devices) {
            return new DeviceList(devices);
        }
    }

    public boolean subscribe(Service service) {
        if (service == null || !service.getDevice().isAlive()) {
            return false;
        }
        synchronized (subscriptions) {
            subscriptions.add(service);
        }
        return true;
    }

    public void unsubscribe(Device device) {
        synchronized (subscriptions) {
            for (Service service : new ArrayList<Service>(subscriptions)) {
                if (service.getDevice() == device) {
                    subscriptions.remove(service);
                }
            }
        }
    }

    private void addDevice(Device device) {
        synchronized (devices) {
            if (devices.contains(device)) {
                return;
            }
            devices.add(device);
        }
        for (DeviceChangeListener listener : new ArrayList<DeviceChangeListener>(listeners)) {
            listener.deviceAdded(device);
        }
    }

    private void removeDevice(Device device) {
        synchronized (devices) {
            if (!devices.remove(device)) {
                return;
            }
        }
        for (DeviceChangeListener listener : new ArrayList<DeviceChangeListener>(listeners)) {
            listener.deviceRemoved(device);
        }
    }
}
