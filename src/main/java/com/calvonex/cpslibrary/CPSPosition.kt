/*
 * Gson-filled position payload of a point message; every field may be null.
 */
package com.calvonex.cpslibrary

class CPSPosition(
    var msg: String?,
    var error_msg: String?,
    var map_id: Int?,
    var is_on_road: Int?,
    var is_auto_play: String?,
    var near_autonum: String?,
    var point: List<CPSPoint>?
)
