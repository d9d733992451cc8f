package com.calvonex.smart.bean

/**
 * 笔记列表实体
 */

data class NoteListBean(val id: Int, val title: String,
                        val default_img: String, val content: String,
                        val created_at: String)
