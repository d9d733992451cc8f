/*
 * Stand-in for the SKYBeacon SDK (com.skybeacon.sdk, a vendor jar no registry serves): a scan region.
 * This stand-in reports every beacon, whatever the region's ids.
 */
package com.skybeacon.sdk.locate;

public class SKYRegion {

    private final String identifier;

    public SKYRegion(String identifier, Object proximityUuid, Object major, Object minor, Object mac) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
