/*
 * Wraps another BasicBeacons and keeps only beacons whose distance is strictly below maxDistance,
 * in the same order.
 */
package com.calvonex.library.ble

import com.skybeacon.sdk.locate.SKYBeacon

/**
 * 距离明细过滤
 */
class DistanceFilter(private var mBeacons: BasicBeacons, private val maxDistance: Double) : BasicBeacons() {
    override fun filter(): List<SKYBeacon> {
        return mBeacons.filter()
                .filter {
                    it.distance < maxDistance
                }
    }
}
