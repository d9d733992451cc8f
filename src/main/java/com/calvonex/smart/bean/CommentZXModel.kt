/*
 * Pairs comment_count with a list of CommentZXBean; the count is stored apart from the list's
 * size.
 */
package com.calvonex.smart.bean

data class CommentZXModel(var comment_count:Int,var list: List<CommentZXBean>)
