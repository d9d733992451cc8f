/*
 * Connection and identity settings; CPSManager rejects a blank ip or zero port.
 */
package com.calvonex.cpslibrary

class CPSConfig(
    var debug: Boolean = false,
    var ip: String,
    var port: Int,
    var model: String,
    var deviceId: String,
    var p: String = "a"
)
