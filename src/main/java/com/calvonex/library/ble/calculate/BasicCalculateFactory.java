package com.calvonex.library.ble.calculate;

import com.skybeacon.sdk.locate.SKYBeacon;

import java.util.List;

/**
 * 由过滤后的 beacon 计算定位结果。Java, so that implementations may take a List or a MutableList.
 */
public interface BasicCalculateFactory {
    /**
     * Takes only the beacons that passed the filters and returns one result.
     */
    CalculateResult calculate(List<SKYBeacon> beacons);
}
