/*
 * Start of a filter chain; filter() returns the given list unchanged.
 */
package com.calvonex.library.ble

import com.skybeacon.sdk.locate.SKYBeacon

/**
 * 原始的beacons
 */
class OriginBeacons(private var beacons: List<SKYBeacon>) : BasicBeacons() {
    override fun filter(): List<SKYBeacon> {
        return beacons
    }
}
