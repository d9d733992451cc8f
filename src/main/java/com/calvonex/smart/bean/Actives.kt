/*
 * Immutable article record with category, image, description and start and end dates kept as plain
 * strings.
 */
package com.calvonex.smart.bean

data class Actives(val title:String,val article_id:Int,val cate_id:Int,
                   val default_img:String,val start_date:String,
                   val end_date:String,val des:String)
