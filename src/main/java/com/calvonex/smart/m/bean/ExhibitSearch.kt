/*
 * Holds one exhibit search result as read-only values, with exhibit_num and floor stored as
 * strings.
 */
package com.calvonex.smart.m.bean

data class ExhibitSearch(
    val exhibit_id: Int,
    val exhibit_name: String,
    val content: String,
    val exhibit_num: String,
    val exhibit_list_img: String,
    val exhibition_name: String,
    val floor: String,
    val exhibit_attribute: String
)
