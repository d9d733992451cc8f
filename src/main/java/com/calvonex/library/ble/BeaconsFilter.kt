/*
 * Wraps another BasicBeacons and drops each beacon whose minor appears in nums. An empty nums
 * keeps every beacon, in the same order.
 */
package com.calvonex.library.ble

import com.skybeacon.sdk.locate.SKYBeacon

/**
 * beacon 过滤器
 */
class BeaconsFilter(private var mBeacons: BasicBeacons, private val nums: List<Int>) : BasicBeacons() {

    override fun filter(): List<SKYBeacon> {
        return mBeacons.filter()
                .filter { !nums.contains(it.minor) }
    }


}
