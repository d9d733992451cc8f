/*
 * Carries a route visibility flag, meant to match SHOW_ROUTE or HIDE_ROUTE.
 */
package com.calvonex.smart.m.bean

data class RouteEvent(var hideShow: Int) {
    companion object {
        const val SHOW_ROUTE = 1
        const val HIDE_ROUTE = 2
    }
}
