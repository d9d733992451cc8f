/*
 * A serializable route summary that holds display strings, an exhibit count and a list of halls,
 * each with its own exhibits.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

data class RouteType(var road_id: Int,
                     var road_name: String,
                     var road_img: String,
                     var road_long: String,
                     var exhibit_counts: Int,
                     var exhibit: List<Hall>) : Serializable {

    /**
     * An inner class, so each Hall keeps a reference to its enclosing RouteType.
     */
    inner class Hall(var exhibition_id: Int,
                     var exhibition_name: String,
                     var exhibition_address: String,
                     var exhibits: List<Exhibit>) : Serializable
}
