/*
 * Supplies the beacon pipeline used by the BLE manager. The scanned list is wrapped, and each
 * filter takes the stage before it as input, so the innermost stage runs first.
 */
package com.calvonex.smart.ui.act

import com.calvonex.library.ble.BasicBeacons
import com.calvonex.library.ble.DistanceFilter
import com.calvonex.library.ble.OriginBeacons
import com.calvonex.library.ble.RangeFilter
import com.calvonex.library.ble.RssiFilter
import com.calvonex.library.ble.SortFilter
import com.calvonex.library.ble.config.BasicConfigFactory
import com.skybeacon.sdk.locate.SKYBeacon

/**
 * Beacons 配置类
 *
 */
internal object BeaconConfigFactory : BasicConfigFactory {
    override fun getBeacons(beaconList: List<SKYBeacon>): BasicBeacons {
        // 依次按信号强度、距离过滤，再排序，最后做范围过滤
        val beacons = OriginBeacons(beaconList)
        // The numeric thresholds are passed to each filter as they stand.
        return RangeFilter( SortFilter(DistanceFilter(RssiFilter(beacons, -85), 8.0)), 99999, 0)
    }
}
