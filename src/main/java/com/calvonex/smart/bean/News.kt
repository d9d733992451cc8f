/*
 * Immutable summary of one article; NewsBean carries a list of these.
 */
package com.calvonex.smart.bean

data class News(
        val article_id: Int,
        val title: String,
        val cate_id: Int,
        val default_img: String,
        val des: String,
        val created_at: String
)
