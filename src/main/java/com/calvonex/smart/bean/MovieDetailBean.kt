/*
 * Holds one movie's full detail as read-only values: text, image, counters, visit place and date,
 * and time strings.
 */
package com.calvonex.smart.bean

/**
 * All properties are val, so changes need copy().
 */
data class MovieDetailBean(
    val article_id: Int,
    val title: String,
    val cate_id: Int,
    val des: String,
    val content: String,
    val default_img: String,
    val is_comment_status: String,
    val is_comment: Int,
    val like: Int,
    val views: Int,
    val comments: Int,
    val collect: Int,
    val fy_place: String,//参观地点
    val fy_date: String,//参观时间
    val is_4d: Int,
    val content_url: String,
    val is_like: Int,
    val is_collect: Int,
    val time:List<String>
)
