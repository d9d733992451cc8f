/*
 * Immutable data class holding article_id, title, default_img, cate_id and created_at as an
 * unparsed string.
 */
package com.calvonex.smart.bean

data class Movie(
    val article_id: Int,
    val title: String,
    val default_img: String,
    val cate_id: Int,
    val created_at: String
)
