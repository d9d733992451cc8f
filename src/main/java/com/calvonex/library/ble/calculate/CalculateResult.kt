package com.calvonex.library.ble.calculate

/**
 * 蓝牙计算结果类型
 */
data class CalculateResult(var num: Int = -1, var rssi: Int = -80, var distance: Double = 8.0)
