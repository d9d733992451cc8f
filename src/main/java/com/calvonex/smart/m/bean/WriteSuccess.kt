/*
 * Data holder for torder_id, order_sn, order_status and order_status_name values.
 */
package com.calvonex.smart.m.bean

data class WriteSuccess(var torder_id: Int, var order_sn: String, var order_status: Int, var order_status_name: String)
