/*
 * One server message as parsed by Gson; CPSManager dispatches on type.
 */
package com.calvonex.cpslibrary

class CPSResponse(
    var client_id: String,
    var type: String,
    var send_type: String, // point
    var send_content: CPSPosition
)
