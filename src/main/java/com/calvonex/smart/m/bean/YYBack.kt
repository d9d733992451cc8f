/*
 * Data holder for gorder_id, order_sn and order_status; all three fields are mutable.
 */
package com.calvonex.smart.m.bean

data class YYBack(var gorder_id: Int, var order_sn: String, var order_status: Int)
