/*
 * Keeps beacons whose minor lies strictly between min and max (the constructor takes max first).
 * For example, min=10 and max=15 keeps minors 11 to 14.
 */
package com.calvonex.library.ble

import com.skybeacon.sdk.locate.SKYBeacon

/**
 * 范围过滤器
 */
class RangeFilter(private var mBeacons: BasicBeacons, private val max: Int, private val min: Int) : BasicBeacons() {
    override fun filter(): List<SKYBeacon> {
        return mBeacons.filter()
                .filter {
                    (min + 1..max - 1).contains(it.minor)
                }
    }
}
