/*
 * Mutable value holder of ten non-null properties, all of which take part in data-class equality
 * and copy.
 */
package com.calvonex.smart.bean

data class MyLikeAndCollectionModel(
    var exhibit_name: String, var content: String, var exhibit_id: Int, var exhibit_img: String,
    var id: Int, var article_id: Int, var cate_id:Int, var default_img: String, var title: String, var des: String
)
