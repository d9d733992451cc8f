/*
 * Holds one exhibit visit record with its time and icon, made Serializable so it can travel with
 * Java serialization.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

data class SPRecordRespChild(
var exhibit_id:Int,
var exhibit_name:String,
var visit_time:String,
var icon:String
):Serializable
