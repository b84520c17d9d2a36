// Stand-in for CyberGarage UPnP (not served): the handler a device answers actions with.
package org.cybergarage.upnp.control;

import org.cybergarage.upnp.Action;

public interface ActionListener {
    boolean actionControlReceived(Action action);
}
