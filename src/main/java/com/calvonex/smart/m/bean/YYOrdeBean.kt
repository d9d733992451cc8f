package com.calvonex.smart.m.bean

/**
 * 预约bean
 */
data class YYOrdeBean(
    var count: Int,
    var orders: List<OrderBean>
)
