/*
 * Base of a filter chain: each subclass's filter() returns the chain's beacons.
 */
package com.calvonex.library.ble

import com.skybeacon.sdk.locate.SKYBeacon

abstract class BasicBeacons {
    abstract fun filter(): List<SKYBeacon>
}
