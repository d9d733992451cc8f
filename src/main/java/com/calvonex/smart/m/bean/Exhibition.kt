/*
 * Describes one exhibition with mutable fields, and implements Serializable so Java object
 * serialization can write it.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

data class Exhibition(
    var exhibition_id: Int,
    var exhibition_name: String,
    var exhibition_address: String,
    var default_img: String,
    var floor: String
) : Serializable
