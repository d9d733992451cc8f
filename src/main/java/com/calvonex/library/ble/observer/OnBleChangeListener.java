package com.calvonex.library.ble.observer;

import com.skybeacon.sdk.locate.SKYBeacon;

import java.util.List;

/**
 * 蓝牙信号变化监听，回调在主线程。Java, so that overrides may declare the lists nullable or not.
 */
public interface OnBleChangeListener {

    void onRawBeaconsReceived(List<SKYBeacon> beacons);

    void onFilteredBeaconsReceived(List<SKYBeacon> beacons);

    /**
     * Receives notifyPositionSucceed's num, rssi and distance unchanged.
     */
    void onPositioningSucceed(int num, int rssi, double dis);
}
