/*
 * Mutable time entry; is_check defaults to 0 when the constructor leaves it out.
 */
package com.calvonex.smart.m.bean

data class TimeBean(
 var id:Int,
 var time_key:String,
 var time :String,
 var active_status:Int,
 var yp_num:Int,
 var is_check:Int = 0
 )
