/*
 * Locates a facility by map_id with Double x and y values plus an img string.
 */
package com.calvonex.smart.m.bean

data class FacilityPOI(
    val map_id: Int,
    val x: Double,
    val y: Double,
    val img: String
)
