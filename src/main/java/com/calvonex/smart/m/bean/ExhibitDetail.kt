/*
 * Holds one exhibit's detail record for Gson, with properties named after their JSON keys, except
 * 2d_path and 3d_path, which SerializedName maps to path_2d and path_3d because Kotlin names
 * cannot start with a digit.
 */
package com.calvonex.smart.m.bean

import com.google.gson.annotations.SerializedName

/**
 * exhibit_icon1 and exhibit_default_img are val; every other property can be reassigned after
 * construction.
 */
data class ExhibitDetail(
    var exhibit_id: Int,
    var exhibit_name: String,
    val exhibit_icon1: String,
    val exhibit_default_img: String,
    var exhibit_imgs: List<String>,
    var audio: String,
    var map_id: Int,
    var x: Int,
    var y: Int,
    var content_url: String,
    var share_url: String,
    var exhibition_name: String,
    var floor: String,
    var is_like: Int,
    var is_collection: Int,
    var collection_num: Int,
    var like_num: Int,
    var comment_num: Int,
    var video: String,
    @SerializedName("2d_path")
    var path_2d: String,
    @SerializedName("3d_path")
    var path_3d: String,
    var ar_path: String,
    var vr_path: String
)
