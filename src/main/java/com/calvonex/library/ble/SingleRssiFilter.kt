/*
 * Applies a separate rssi threshold for each minor from minRssiByMinor, keeping beacons strictly
 * above it. Minors missing from the array use 0, so they pass only when their rssi exceeds 0.
 */
package com.calvonex.library.ble

import android.util.SparseArray
import com.skybeacon.sdk.locate.SKYBeacon

/**
 * rssi单级过滤器，即个别beacon。原理和“rssi过滤器”一样，不过这个单独设置值
 */
class SingleRssiFilter(private var mBeacons: BasicBeacons, private val minRssiByMinor: SparseArray<Int>) : BasicBeacons() {
    override fun filter(): List<SKYBeacon> {
        return mBeacons.filter()
                .filter {
                    it.rssi > minRssiByMinor.get(it.minor, 0)
                }
    }
}
