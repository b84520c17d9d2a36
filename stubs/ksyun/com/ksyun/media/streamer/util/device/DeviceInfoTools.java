// Stand-in for the KSYun device capability lookup (an online database in the SDK): knows no device.
package com.ksyun.media.streamer.util.device;

public class DeviceInfoTools {

    private static final DeviceInfoTools INSTANCE = new DeviceInfoTools();

    public static DeviceInfoTools getInstance() {
        return INSTANCE;
    }

    public DeviceInfo getDeviceInfo() {
        return null;
    }
}
