/*
 * A serializable route record that pairs a road id with its floor map images and exhibits.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

data class RouteData(val road_id: Int, val map: List<RouteImg>, val exhibit_list: List<Exhibit>) : Serializable
