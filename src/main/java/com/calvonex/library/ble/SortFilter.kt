/*
 * Returns the wrapped chain's beacons as a new list with the strongest rssi first. The sort is
 * stable, so beacons with equal rssi keep their order.
 */
package com.calvonex.library.ble

import com.skybeacon.sdk.locate.SKYBeacon

/**
 * beacon 排序过滤器 按rssi从大到小
 */
class SortFilter(private var mBeacons: BasicBeacons) : BasicBeacons() {
    override fun filter(): List<SKYBeacon> {
        return mBeacons
                .filter()
                .sortedByDescending { beacon -> beacon.rssi }
    }
}
