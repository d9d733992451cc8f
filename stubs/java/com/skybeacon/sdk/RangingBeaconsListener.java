/*
 * Stand-in for the SKYBeacon SDK (com.skybeacon.sdk, a vendor jar no registry serves): the ranging listener.
 */
package com.skybeacon.sdk;

import com.skybeacon.sdk.locate.SKYRegion;

import java.util.List;

public interface RangingBeaconsListener {

    /** The beacons seen in the region, each scan period. */
    void onRangedBeacons(SKYRegion region, List list);

    void onRangedNearbyBeacons(SKYRegion region, List list);

    void onRangedBeaconsMultiIDs(SKYRegion region, List list);
}
