// Stand-in for CyberGarage UPnP (not served): a playable entry of a content directory.
package org.cybergarage.upnp.std.av.server.object.item;

import org.cybergarage.upnp.std.av.server.object.ContentNode;

import java.util.ArrayList;
import java.util.List;

public class ItemNode extends ContentNode {
    private final List<ResourceNode> resources = new ArrayList<ResourceNode>();
    private ResourceNode thumbnail;

    public ItemNode(String id, String title) {
        super("item", id, title);
    }

    public List<ResourceNode> getResourceList() {
        return resources;
    }

    public ResourceNode getResource(int index) {
        return resources.get(index);
    }

    public void addResource(ResourceNode resource) {
        resources.add(resource);
    }

    /** The upnp:albumArtURI property, or null. */
    public String getAlbumArtURI() {
        return getPropertyValue("upnp:albumArtURI");
    }

    /** True for items of class object.item.imageItem. */
    public boolean isImageItem() {
        String upnpClass = getPropertyValue("upnp:class");
        return upnpClass != null && upnpClass.startsWith("object.item.imageItem");
    }

    public ResourceNode getThumbnailResource() {
        return thumbnail;
    }

    public void setThumbnailResource(ResourceNode thumbnail) {
        this.thumbnail = thumbnail;
    }
}
