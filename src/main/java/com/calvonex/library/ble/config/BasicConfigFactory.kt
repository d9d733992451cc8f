/*
 * An interface with one method, which turns a list of SKYBeacon into a BasicBeacons.
 */
package com.calvonex.library.ble.config

import com.calvonex.library.ble.BasicBeacons
import com.skybeacon.sdk.locate.SKYBeacon

/**
 * 过滤规则：把扫描到的 beacon 包装成过滤链
 */
interface BasicConfigFactory {
    fun getBeacons(list: List<SKYBeacon>): BasicBeacons
}
