/*
 * Mutable value holder with fifteen non-null properties, each required at construction because
 * none has a default.
 */
package com.calvonex.smart.bean

data class MyCommentModel(
    var exhibit_name: String, var exhibit_id: Int, var exhibit_img: String, var datetime: String,
    var comment: String, var comment_id: Int, var id: Int, var article_id: Int, var cate_id: Int,
    var content: String, var created_at: String, var is_check: Int, var default_img: String, var title: String, var des: String
)
