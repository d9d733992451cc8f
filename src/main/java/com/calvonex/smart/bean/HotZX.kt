/*
 * Mutable data class whose id and title are used by its generated equals, hashCode and copy.
 */
package com.calvonex.smart.bean

data class HotZX(var id: Int, var title: String)
