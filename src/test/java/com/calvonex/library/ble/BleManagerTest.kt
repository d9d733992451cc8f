package com.calvonex.library.ble

import android.os.Looper
import com.calvonex.library.ble.observer.BleObserver
import com.calvonex.library.ble.observer.OnBleChangeListener
import com.skybeacon.sdk.locate.SKYBeacon
import com.skybeacon.sdk.locate.SKYBeaconManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * BleManager with its default filters and calculation, over beacons handed to the stand-in scanner.
 */
@RunWith(RobolectricTestRunner::class)
class BleManagerTest {

    private val raw = ArrayList<List<Int>>()
    private val filtered = ArrayList<List<Int>>()
    private val positions = ArrayList<String>()
    private val listener = object : OnBleChangeListener {
        override fun onRawBeaconsReceived(beacons: List<SKYBeacon>) {
            raw.add(beacons.map { it.minor })
        }

        override fun onFilteredBeaconsReceived(beacons: List<SKYBeacon>) {
            filtered.add(beacons.map { it.minor })
        }

        override fun onPositioningSucceed(num: Int, rssi: Int, dis: Double) {
            positions.add("$num $rssi $dis")
        }
    }

    /**
     * One second of main-looper time is one scan round.
     */
    private fun scan() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))

    @Test
    fun filtersSortAndLocateOnTheBeaconSeenMostOften() {
        val manager = BleManager(RuntimeEnvironment.getApplication())
        BleObserver.registerBleChangeListener(listener)
        val scanner = SKYBeaconManager.getInstance()
        // too weak (-90), too far (9 m), and two that pass, the stronger one sorted first
        scanner.see(listOf(SKYBeacon(30, -90, 1.0), SKYBeacon(40, -65, 9.0), SKYBeacon(20, -70, 3.0)))
        // Four rounds of beacon 10 on its own, not yet enough samples to locate.
        for (i in 1..4) {
            scanner.see(listOf(SKYBeacon(10, -60 - i, i.toDouble())))
            scan()
        }
        assertEquals(listOf(30, 40, 20, 10), raw.last())
        assertEquals(listOf(10, 20), filtered.last())
        assertEquals(listOf<String>(), positions)
        // the fifth sample: beacon 10 led in all five, its rssi and distance averaged
        scanner.see(listOf(SKYBeacon(10, -65, 5.0)))
        scan()
        // The rssi mean of -61 to -65 is -63, and the distance mean of 1 to 5 is 3.0.
        assertEquals(listOf("10 -63 3.0"), positions)
        // beacons not seen for longer than the cache time (5 s) drop out
        scan()
        assertEquals(listOf(10), raw.last())
        BleObserver.unregisterBleChangeListener(listener)
        manager.exit()
    }
}
