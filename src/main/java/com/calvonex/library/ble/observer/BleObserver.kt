/*
 * Keeps the registered listeners and hands each scan or positioning result to all of them, in the
 * order they registered.
 */
package com.calvonex.library.ble.observer

import com.skybeacon.sdk.locate.SKYBeacon

/**
 * 蓝牙信号的观察者：把 BleManager 的结果转给每个已注册的监听
 */
object BleObserver {

    /**
     * A LinkedHashSet keeps registration order, and a listener added twice is called only once.
     */
    private val listeners = LinkedHashSet<OnBleChangeListener>()

    fun registerBleChangeListener(listener: OnBleChangeListener) {
        listeners.add(listener)
    }

    fun unregisterBleChangeListener(listener: OnBleChangeListener) {
        listeners.remove(listener)
    }

    /**
     * Iterating over a toList() copy lets a listener unregister itself, or another one, from
     * inside its callback without breaking the loop.
     */
    fun notifyRawBeacons(beacons: List<SKYBeacon>) {
        listeners.toList().forEach { it.onRawBeaconsReceived(beacons) }
    }

    fun notifyFilteredBeacons(beacons: List<SKYBeacon>) {
        listeners.toList().forEach { it.onFilteredBeaconsReceived(beacons) }
    }

    fun notifyPositionSucceed(num: Int, rssi: Int, distance: Double) {
        listeners.toList().forEach { it.onPositioningSucceed(num, rssi, distance) }
    }
}
