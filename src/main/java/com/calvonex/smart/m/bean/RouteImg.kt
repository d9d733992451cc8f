/*
 * Serializable pairing of a floor id with that floor's map image path.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

data class RouteImg(var floor_id: Int,
                    val map_path: String) : Serializable
