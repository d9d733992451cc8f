/*
 * Describes an exhibit, with its like count and liked flag kept as strings rather than numbers.
 */
package com.calvonex.smart.m.bean

data class MyCollectBean(
    var exhibit_id: Int,
    var exhibit_name: String,
    var is_liked: String,
    val list_img: String,
    val like_num: String
)
