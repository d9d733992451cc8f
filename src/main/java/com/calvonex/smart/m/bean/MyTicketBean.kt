/*
 * Holds one record as a data class, so equals, hashCode, copy and toString all derive from its
 * fourteen constructor properties.
 */
package com.calvonex.smart.m.bean

/**
 * Only sign_id, enter_date, id_card and phone are var; reassigning one changes hashCode, so don't
 * mutate instances held as hash keys.
 */
data class MyTicketBean(
    var sign_id : String,
    var enter_date : String,
    val name : String,
    var id_card : String,  //号码
    val noon : String,  //上下午
    val children : String,  //儿童人数
    val type : Int,
    val status : String,
    var phone : String,
    val travel_name : String,
    val reserve_number : String,
    val team_count : String,
    val created_at : String,
    val button_text : String
)
