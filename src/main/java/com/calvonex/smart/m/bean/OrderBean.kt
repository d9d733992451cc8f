/*
 * Holds one order as a flat set of mutable properties with no logic of its own. Every value must
 * be given at construction, because none of them has a default and none is nullable.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

/**
 * Implementing Serializable lets the whole order, with all 23 properties, be written out by Java
 * serialization. As a data class, its equals, hashCode, toString and copy cover every property.
 */
data class OrderBean(
        var gorder_id: Int,
        var order_sn: String,
        var order_create_type: Int,
        var add_time: String,
        var people_num: Int,
        var gd_tp_id: Int,
        var time_period_show: String,
        var t_date: String,
        var contact_phone: String,
        var guide_num: Int,
        var language_id: Int,
        var go_username: String,
        var go_cardtype_id: Int,
        var go_card_num: String,
        var is_task: Int,
        var yy_type_id: Int,
        var go_teamname: String,
        var status: Int,
        var taskid: Int,
        var is_comment: Int,
        var is_cancel: Int,
        var language_name: String,
        var go_cardtype_name: String
) : Serializable
