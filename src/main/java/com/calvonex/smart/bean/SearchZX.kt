/*
 * Mutable record pairing an integer type code with article id, title, image, category and
 * description.
 */
package com.calvonex.smart.bean

data class SearchZX(var type: Int , var article_id: Int, var title: String, var default_img: String, var cate_id: Int,var des: String)
