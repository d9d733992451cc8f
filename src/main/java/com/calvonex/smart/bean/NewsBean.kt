/*
 * Groups one Video, an Int count and a list of News.
 */
package com.calvonex.smart.bean

data class NewsBean(
        val video: Video,
        val count: Int,
        val list: List<News>
)
