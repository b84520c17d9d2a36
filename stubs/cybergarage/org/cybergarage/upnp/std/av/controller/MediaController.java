// Stand-in for CyberGarage UPnP (not served): browses media servers' content directories and
// drives renderers through their AVTransport service, all in this process.
package org.cybergarage.upnp.std.av.controller;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;

public class MediaController extends ControlPoint {
    public static final String RENDERER_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    public static final String AVTRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";

    public DeviceList getRendererList() {
        DeviceList renderers = new DeviceList();
        for (Device device : getDeviceList()) {
            if (device.isDeviceType(RENDERER_TYPE)) {
                renderers.add(device);
            }
        }
        return renderers;
    }

    public ContentNode browseRoot(Device device) {
        return browse(device, "0");
    }

    public ContainerNode browse(Device device, String objectID) {
        // Reads the device's in-memory tree instead of posting a ContentDirectory Browse action,
        // and gives null once the device has said bye-bye or before it has announced itself.
        ContainerNode root = device.isAlive() ? device.getContentDirectory() : null;
        return root == null ? null : root.findContainerNode(objectID);
    }

    /** Sets the item's first resource as the renderer's URI and starts it. */
    public boolean play(Device renderer, ItemNode item) {
        if (item.getResourceList().isEmpty()) {
            return false;
        }
        Action setUri = transportAction(renderer, "SetAVTransportURI");
        if (setUri == null) {
            return false;
        }
        setUri.setArgumentValue("InstanceID", "0");
        setUri.setArgumentValue("CurrentURI", item.getResource(0).getURL());
        setUri.setArgumentValue("CurrentURIMetaData", item.getTitle());
        setUri.setArgumentValue("ContentFormat", item.getResource(0).getContentFormat());
        if (!setUri.postControlAction()) {
            return false;
        }
        Action play = transportAction(renderer, "Play");
        play.setArgumentValue("InstanceID", "0");
        play.setArgumentValue("Speed", "1");
        return play.postControlAction();
    }

    public boolean pause(Device renderer) {
        return post(transportAction(renderer, "Pause")) != null;
    }

    public boolean stop(Device renderer) {
        return post(transportAction(renderer, "Stop")) != null;
    }

    public boolean seek(Device renderer, String target) {
        Action action = transportAction(renderer, "Seek");
        if (action == null) {
            return false;
        }
        action.setArgumentValue("Unit", "REL_TIME");
        action.setArgumentValue("Target", target);
        return post(action) != null;
    }

    /** The answered action (CurrentTransportState), or null. */
    public Action getTransportInfo(Device renderer) {
        return post(transportAction(renderer, "GetTransportInfo"));
    }

    /** The answered action (TrackDuration, RelTime), or null. */
    public Action getPositionInfo(Device renderer) {
        return post(transportAction(renderer, "GetPositionInfo"));
    }

    private static Action transportAction(Device renderer, String name) {
        Service service = renderer == null ? null : renderer.getService(AVTRANSPORT);
        return service == null ? null : service.getAction(name);
    }

    private static Action post(Action action) {
        if (action == null) {
            return null;
        }
        action.setArgumentValue("InstanceID", "0");
        return action.postControlAction() ? action : null;
    }
}
