// Stand-in for ZBar's scanner settings (no registry serves ZBar).
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
