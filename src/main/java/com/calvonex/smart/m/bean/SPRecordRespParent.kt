/*
 * Groups SPRecordRespChild records under one time string; the child type is Serializable too, so
 * the whole group can be serialized.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

data class SPRecordRespParent(
 var time:String,
 var records: List<SPRecordRespChild>
 ):Serializable
