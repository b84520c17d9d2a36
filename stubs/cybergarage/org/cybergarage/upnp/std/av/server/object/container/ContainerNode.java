// Stand-in for CyberGarage UPnP (not served): a folder of a content directory.
package org.cybergarage.upnp.std.av.server.object.container;

import org.cybergarage.upnp.std.av.server.object.ContentNode;

public class ContainerNode extends ContentNode {

    public ContainerNode(String id, String title) {
        super("container", id, title);
    }

    public int getNContentNodes() {
        return getNNodes();
    }

    public ContentNode getContentNode(int index) {
        return (ContentNode) getNode(index);
    }

    public void addContentNode(ContentNode node) {
        addNode(node);
    }

    public int getChildCount() {
        return getNContentNodes();
    }

    /** This container or the one below it with the given id, else null. */
    public ContainerNode findContainerNode(String id) {
        if (id.equals(getID())) {
            return this;
        }
        for (int i = 0; i < getNContentNodes(); i++) {
            ContentNode node = getContentNode(i);
            if (node instanceof ContainerNode) {
                ContainerNode found = ((ContainerNode) node).findContainerNode(id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
