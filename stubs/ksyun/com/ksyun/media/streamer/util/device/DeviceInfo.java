// Stand-in for the KSYun device capability record.
package com.ksyun.media.streamer.util.device;

public class DeviceInfo {

    /**
     * 1 when the device has a hardware H.264 encoder.
     */
    public int encode_h264;

    public String printDeviceInfo() {
        return "encode_h264=" + encode_h264;
    }
}
