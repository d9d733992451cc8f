/*
 * Holds one order's number, status code and name, amount, contact phone, time placed and refund
 * flag.
 */
package com.calvonex.smart.m.bean

data class MyActivityOrderInfo(

        var order_sn: String,
        var order_status: Int,
        var torder_id: Int,
        var contact_phone: String,
        //下单时间
        var add_time: String,
        var order_amount: String,
        //是否满足可退款条件
        var can_refund: Boolean,
        var order_status_name: String
)
