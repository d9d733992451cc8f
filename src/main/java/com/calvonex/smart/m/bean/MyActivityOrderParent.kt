/*
 * Holds a count next to a list of MyActivityOrder items.
 */
package com.calvonex.smart.m.bean

data class MyActivityOrderParent(
    var count: Int,
    var list: List<MyActivityOrder>
)
