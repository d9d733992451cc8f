/*
 * Builds the default beacon chain by wrapping the raw list in RssiFilter with -80, then
 * DistanceFilter with 8.0, then SortFilter. These are the same values as CalculateResult's
 * defaults.
 */
package com.calvonex.library.ble.config

import com.calvonex.library.ble.BasicBeacons
import com.calvonex.library.ble.DistanceFilter
import com.calvonex.library.ble.OriginBeacons
import com.calvonex.library.ble.RssiFilter
import com.calvonex.library.ble.SortFilter
import com.skybeacon.sdk.locate.SKYBeacon

/**
 * 默认过滤规则
 */
class DefaultConfigFactory : BasicConfigFactory {

    override fun getBeacons(list: List<SKYBeacon>): BasicBeacons {
        val origin = OriginBeacons(list)
        val rssi = RssiFilter(origin, -80)
        val distance = DistanceFilter(rssi, 8.0)
        return SortFilter(distance)
    }

}
