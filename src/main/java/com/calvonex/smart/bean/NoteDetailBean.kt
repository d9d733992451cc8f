package com.calvonex.smart.bean

/**
 * 笔记详情
 */

data class NoteDetailBean(val id: Int, val title: String,
                          val content: String, val content_url: String,
                          val default_img: String, val created_at: String)
