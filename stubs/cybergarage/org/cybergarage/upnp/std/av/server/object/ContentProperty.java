// Stand-in for CyberGarage UPnP (not served): one property (name and value) of a content node.
package org.cybergarage.upnp.std.av.server.object;

public class ContentProperty {
    private final String name;
    private final String value;

    public ContentProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
