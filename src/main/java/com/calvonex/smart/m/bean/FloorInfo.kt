/*
 * Pairs an integer floor, unlike the String floor in Exhibition, with intro text and resId.
 */
package com.calvonex.smart.m.bean

data class FloorInfo(
    var floor: Int,
    var intro: String,
    var resId: Int
)
