/*
 * One beacon reading, autonum and rssi, passed to CPSManager.send(List).
 */
package com.calvonex.cpslibrary

class CPSBeacon(
    var autonum: Int,
    var rssi: Int
)
