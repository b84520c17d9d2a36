// Stand-in for CyberGarage UPnP (not served): a control action. Posting it hands it to the
// device's ActionListener in this process; there is no network.
package org.cybergarage.upnp;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {
    private final Service service;
    private final String name;
    private final Map<String, Argument> arguments = new LinkedHashMap<String, Argument>();

    public Action(Service service, String name) {
        this.service = service;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Service getService() {
        return service;
    }

    public void setArgumentValue(String name, String value) {
        Argument argument = arguments.get(name);
        if (argument == null) {
            arguments.put(name, new Argument(name, value));
        } else {
            argument.setValue(value);
        }
    }

    public Argument getArgument(String name) {
        return arguments.get(name);
    }

    public String getArgumentValue(String name) {
        Argument argument = arguments.get(name);
        return argument == null ? null : argument.getValue();
    }

    /** True when the device took the action; its answers are then set as arguments. */
    public boolean postControlAction() {
        Device device = service.getDevice();
        return device.isAlive() && device.getActionListener() != null
                && device.getActionListener().actionControlReceived(this);
    }
}
