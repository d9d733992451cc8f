/*
 * Smooths beacon readings by voting over a sliding window of five scans, using only the first
 * beacon of each scan list. Each call adds that beacon to operationBeacons. Once five are held,
 * the minor seen at least three times wins, and its averaged RSSI and distance are returned. Every
 * other call returns a default CalculateResult.
 */
package com.calvonex.library.ble.calculate

import android.util.SparseArray

import com.skybeacon.sdk.locate.SKYBeacon

class DefaultCalculateFactory : BasicCalculateFactory {

    private val operationBeacons: MutableList<SKYBeacon> = mutableListOf()
    private var maxBeaconNum = -1

    override fun calculate(beacons: MutableList<SKYBeacon>): CalculateResult {
        if (beacons.isNotEmpty()) {
            operationBeacons.add(beacons[0])
        }
        // The window never exceeds five, since each evaluation removes one or two entries. An
        // empty input while four are held just returns the default.
        if (operationBeacons.size == 5) {
            val array = SparseArray<Int>(5)
            for (beacon in operationBeacons) {
                val minor = beacon.minor
                if (array.get(minor) != null) {
                    array.put(minor, array.get(minor) + 1)
                } else {
                    array.put(minor, 1)
                }
            }
            var maxNum = 0
            val array_size = array.size()
            for (i in 0..(array_size - 1)) {
                maxNum = if (maxNum > array.valueAt(i)) maxNum else array.valueAt(i)
            }
            // Example: minors [7,7,3,7,9] give counts 7→3, 3→1 and 9→1, so maxNum is 3 and minor 7
            // wins. Counts of 2-2-1 or lower fall to the else branch.
            if (maxNum >= 3) {
                val valueIndex = array.indexOfValue(maxNum)
                maxBeaconNum = array.keyAt(valueIndex)
                var distanceTotal = 0.0
                var rssiTotal = 0
                for (beacon in operationBeacons) {
                    if (beacon.minor == maxBeaconNum) {
                        distanceTotal += beacon.distance
                        rssiTotal += beacon.rssi
                    }
                }
                operationBeacons.removeAt(0)
                // The RSSI average uses integer division, so -70, -71 and -72 (sum -213) give -71.
                // Removing only the oldest entry lets the next scan reach five again.
                return CalculateResult(maxBeaconNum, (rssiTotal / maxNum), distanceTotal / maxNum)
            } else {
                // The two removals shrink the window to three, so two more non-empty scans are
                // needed before the next vote.
                operationBeacons.removeAt(0)
                operationBeacons.removeAt(1)
                return CalculateResult()
            }
        } else {
            return CalculateResult()
        }
    }

}
