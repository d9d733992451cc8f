/*
 * Holds three mutable values; as a plain class, instances compare by identity.
 */
package com.calvonex.smart.m.bean

class ConfigBean(var atype: String, var nopen: Int, var dp_icon: String) {
}
