// Stand-in for CyberGarage UPnP (not served): a named tree node.
package org.cybergarage.xml;

import java.util.ArrayList;
import java.util.List;

public class Node {
    private String name;
    private Node parent;
    private final List<Node> nodes = new ArrayList<Node>();

    public Node() {
    }

    public Node(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Node getParentNode() {
        return parent;
    }

    public int getNNodes() {
        return nodes.size();
    }

    public Node getNode(int index) {
        return nodes.get(index);
    }

    public void addNode(Node node) {
        node.parent = this;
        nodes.add(node);
    }
}
