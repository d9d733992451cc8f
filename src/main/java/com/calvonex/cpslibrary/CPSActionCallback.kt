/*
 * Events reported by CPSManager; all but onLogReceived arrive on the main looper, and the last
 * three default to no-ops.
 */
package com.calvonex.cpslibrary

interface CPSActionCallback {
    fun onConnectionChange(isConnected: Boolean)
    //@param clientId 服务端唯一标识
    fun bindDevice2ClientId(clientId: String)
    fun onReceivePosition(cpsPosition: CPSPosition)
    fun onLogReceived(type: Int, log: String?){}
    fun onMoveTypeChange(moveType: Int) {}
    fun onOrientationChange(degree: Double){}
}
