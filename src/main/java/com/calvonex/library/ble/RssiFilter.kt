/*
 * Keeps beacons with rssi strictly above minRssi, so a beacon exactly at minRssi is dropped; order
 * is preserved.
 */
package com.calvonex.library.ble

import com.skybeacon.sdk.locate.SKYBeacon

/**
 * rssi信号 过滤器， 过滤掉小于 minRssi 的 beacon
 */
class RssiFilter(private var mBeacons: BasicBeacons, private val minRssi: Int) : BasicBeacons() {
    override fun filter(): List<SKYBeacon> {
        return mBeacons.filter()
                .filter {
                    it.rssi > minRssi
                }
    }
}
