package com.calvonex.smart.m.bean

/**
 * 预约bean
 */
data class YYOrderBean(
    var count: Int,
    var orders: List<OrderBean>
)
