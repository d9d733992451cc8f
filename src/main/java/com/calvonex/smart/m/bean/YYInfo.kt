package com.calvonex.smart.m.bean

/**
 * 预约时间，可选定的时间
 */
data class YYInfo(
    var yy_date: List<YYDate>
)
