// Stand-in for CyberGarage UPnP (not served): an entry of a media server's content directory.
package org.cybergarage.upnp.std.av.server.object;

import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.xml.Node;

import java.util.ArrayList;
import java.util.List;

public abstract class ContentNode extends Node {
    private String id;
    private String title;
    private final List<ContentProperty> properties = new ArrayList<ContentProperty>();

    protected ContentNode(String name, String id, String title) {
        super(name);
        this.id = id;
        this.title = title;
    }

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isContainerNode() {
        return this instanceof ContainerNode;
    }

    public int getNProperties() {
        return properties.size();
    }

    public ContentProperty getProperty(int index) {
        return properties.get(index);
    }

    public String getPropertyValue(String name) {
        for (ContentProperty property : properties) {
            if (property.getName().equals(name)) {
                return property.getValue();
            }
        }
        return null;
    }

    public void addProperty(String name, String value) {
        properties.add(new ContentProperty(name, value));
    }
}
