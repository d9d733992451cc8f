/*
 * Holds the detail of one activity order: the activity's text, image and place, its prices as
 * strings, its date strings and refund limits, the time strings, the list of people on the order,
 * and the nested order info.
 */
package com.calvonex.smart.m.bean

/**
 * Since this is a data class, equals and copy cover every property, including the person list and
 * order_info, and each property is a var.
 */
data class MyActivityOrderDetail(

        var active_id: Int,
        var is_type: Int,
        var active_type: Int,
        var info: String,
        //活动封面
        var active_img: String,
        var active_name: String,
        var active_place: String,
        var default_price: String,
        //1单选 2多选
        var is_radio: Int,
        //活动开始时间
        var active_start_date: String,
        //活动结束时间
        var active_end_date: String,
        var member_price: String,
        var refund_limit: Int,
        //截止可退款的时间
        var refund_lasttime: String,
        var active_date: String,
        var time: List<String>,
        var person: List<MyActivityOrderPerson>,
        var order_info: MyActivityOrderInfo
)
