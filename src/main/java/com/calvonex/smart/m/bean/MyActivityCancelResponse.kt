/*
 * Wraps a single mutable order_sn string in a data class.
 */
package com.calvonex.smart.m.bean

data class MyActivityCancelResponse(var order_sn:String){
}
