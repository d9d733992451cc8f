/*
 * Holds one record of twelve mutable fields, serializable through java.io.Serializable.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

/**
 * Generated equals and hashCode cover every field, so their results change when a field is
 * reassigned.
 */
data class JJYYBean(var id:Int, var person:Int, var name: String,var yy_num:String,
                    var time:String,var xd_time:String,
                    var cardTYpe:String,var  languega:String,
                    var cardNum:String,var persons:Int,
                    var telephone:String,var status:Int):Serializable {
}
