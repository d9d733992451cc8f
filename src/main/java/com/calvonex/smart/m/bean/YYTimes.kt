package com.calvonex.smart.m.bean

/**
 * 预约时间段
 */
data class YYTimes(
    var gd_tp_id: Int,
    var tp_last_stock: Int,
    var tp_id: Int,
    var time_period_show: String,
    var is_Select:Boolean=false
)
