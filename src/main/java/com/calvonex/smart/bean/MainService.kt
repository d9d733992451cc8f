/*
 * Mutable data class bundling an Int icon, a name, des text and an Int type.
 */
package com.calvonex.smart.bean

data class MainService(var icon: Int, var name: String, var des: String, var type: Int)
