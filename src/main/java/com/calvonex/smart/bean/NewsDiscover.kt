/*
 * Immutable value holder for an article id, title, creation time, image and category.
 */
package com.calvonex.smart.bean

data class NewsDiscover(val article_id: Int, val title: String, val created_at: String, val default_img: String, val cate_id: Int)
