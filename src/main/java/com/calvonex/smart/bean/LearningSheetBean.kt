/*
 * Immutable data class holding id, title, des, app_img and wx_img strings, an is_show Int, and
 * string timestamps.
 */
package com.calvonex.smart.bean

data class LearningSheetBean(
    val id: Int,
    val title: String,
    val des: String,
    val app_img: String,
    val wx_img: String,
    val is_show: Int,
    val created_at: String,
    val updated_at: String
)
