/*
 * Groups a list of exhibits under one map point, given by x and y coordinates and map_level.
 */
package com.calvonex.smart.m.bean

data class ExhibitPOI(
    val autonum: Int,
    val mx_and: Int,
    val exhibit_count: Int,
    val x: Double,
    val y: Double,
    val map_level: Int,
    val exhibit: List<Exhibit>
)
