/*
 * Pairs a count with a list of Actives; nothing ties count to the list's size.
 */
package com.calvonex.smart.bean

data class ActiveBean(val count:Int,val list: List<Actives>)
