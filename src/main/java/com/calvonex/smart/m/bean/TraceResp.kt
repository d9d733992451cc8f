/*
 * Groups TraceBean entries under a date and title; all three properties are read-only.
 */
package com.calvonex.smart.m.bean

data class TraceResp(
 val date: String,
 val title : String,
 val list: List<TraceBean>
 )
