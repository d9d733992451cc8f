/*
 * Mutable record of one exhibit; equality and hashCode use all five fields.
 */
package com.calvonex.smart.bean

data class MyRecordModel(
        var exhibit_img: String,
        var exhibit_id: Int,
        var exhibit_name: String,
        var date: String,
        var exhibition_name: String)
