/*
 * Bundles two counts with a mutable list of MyMessageBean entries.
 */
package com.calvonex.smart.m.bean

data class MyMsgList(
        var weidu_count: Int,
        var all_count: Int,
        var list: MutableList<MyMessageBean>
)
