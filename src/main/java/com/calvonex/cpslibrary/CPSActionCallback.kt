package com.calvonex.cpslibrary

/**
 * Callbacks posted by the manager run on the main looper; onLogReceived is called directly from
 * worker threads.
 */
interface CPSActionCallback {
    abstract fun onConnectionChange(isConnected: Boolean)
    //@param clientId 服务端唯一标识
    abstract fun bindDevice2ClientId(clientId: String)
    abstract fun onReceivePosition(cpsPosition: CPSPosition)
    open fun onLogReceived(type: Int, log: String?){}
    open fun onMoveTypeChange(moveType: Int) {}
    open fun onOrientationChange(degree: Double){}
}
