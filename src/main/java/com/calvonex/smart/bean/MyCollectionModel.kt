/*
 * Holds a collection entry's image, id, title and description, all mutable vars.
 */
package com.calvonex.smart.bean

data class MyCollectionModel(
    var img: String,
    var id: Int,
    var title: String,
    var desc: String
)
