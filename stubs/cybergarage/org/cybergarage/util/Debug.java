// Stand-in for CyberGarage UPnP (not served): the stack's debug switch.
package org.cybergarage.util;

public class Debug {
    public static boolean enabled = true;
}
