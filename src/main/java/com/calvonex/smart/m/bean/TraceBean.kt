/*
 * Exhibit entry with its time and location; datetime and exhibit_name are read-only, while every
 * other field can be changed.
 */
package com.calvonex.smart.m.bean

data class TraceBean(
 val datetime :String,
 val exhibit_name: String,
 var exhibit_img:String,
 var exhibit_id:Int,
 var exhibition_id :String,
 var exhibition_name:String,
 var  floor:String

)
