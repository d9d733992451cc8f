/*
 * Holds an integer count alongside a list of ActivityList entries.
 */
package com.calvonex.smart.m.bean

data class ActivityBean(
        var count: Int,
        var list: List<ActivityList>
)
