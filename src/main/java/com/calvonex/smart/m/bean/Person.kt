/*
 * Mutable record pairing a name and idCard string with an Int status and a Boolean isShow.
 */
package com.calvonex.smart.m.bean

data class Person(var name: String, var idCard:String, var status:Int ,var isShow:Boolean)
