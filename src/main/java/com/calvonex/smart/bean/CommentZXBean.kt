/*
 * Mutable comment tied to a category and article id, carrying is_check as an Int.
 */
package com.calvonex.smart.bean

data class CommentZXBean(var id:Int,var cate_id:Int,var article_id:Int,var content:String,
                         var is_check:Int,var nickname:String,var avatar:String,var created_at:String)
