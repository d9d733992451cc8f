package com.calvonex.smart.m.bean

/**
 * 预约日期
 */
data class YYDate(
    var gd_id: Int,
    var t_date: String,
    var tp_last_stock_sum: String,
    var tp: List<YYTimes>,
    var isSelect: Boolean=false
)
