/*
 * Immutable full article record: the News summary fields plus content, like, view, comment and
 * collect figures, place and dates.
 */
package com.calvonex.smart.bean

data class NewsDetailBean(
        val article_id: Int,
        val title: String,
        val cate_id: Int,
        val des: String,
        val default_img: String,
        val created_at: String,
        val content: String,
        val is_comment_status: String,
        val is_like: Int,
        val like: Int,
        val views: Int,
        val is_comment: Int,
        val comments: Int,
        val is_collect: Int,
        val collect: Int,
        val content_url: String,
        val place:String,
        val start_date:String,
        val end_date:String

)
