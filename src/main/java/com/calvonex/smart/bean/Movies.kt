/*
 * Holds one movie's summary fields, a subset of MovieDetailBean's properties.
 */
package com.calvonex.smart.bean

data class Movies(
    val title: String,
    val article_id: Int,//影视ID
    val cate_id: Int,
    val default_img: String,
    val fy_date: String,
    val fy_place: String,
    val des: String,
    val is_4d: Int//4d体验影片（0否1是）
)
