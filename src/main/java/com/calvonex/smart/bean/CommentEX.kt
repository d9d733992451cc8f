/*
 * Mutable record of one comment with its author's nickname and avatar; datetime stays a plain
 * string.
 */
package com.calvonex.smart.bean

data class CommentEX(var comment_id:Int,var comment:String,var datetime:String,var nickname:String,var avatar:String)
