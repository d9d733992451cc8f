/*
 * Stand-in for the SKYBeacon SDK (com.skybeacon.sdk, a vendor jar no registry serves): one beacon as scanned.
 */
package com.skybeacon.sdk.locate;

public class SKYBeacon {

    private final int minor;
    private final int rssi;
    private final double distance;

    public SKYBeacon(int minor, int rssi, double distance) {
        this.minor = minor;
        this.rssi = rssi;
        this.distance = distance;
    }

    public int getMinor() {
        return minor;
    }

    /** Signal strength, dBm. */
    public int getRssi() {
        return rssi;
    }

    /** Estimated distance, metres. */
    public double getDistance() {
        return distance;
    }
}
