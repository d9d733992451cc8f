package com.calvonex.zwf.commonpush

/**
 * Called on the main thread.
 */
interface PushCallback {
    /**
     * PushManager passes empty strings, never null, when a frame lacks a field.
     */
    fun onReceiveMsg(type: String, content: String)

    fun bindDevice2ClientId(clientId: String)

    fun onConnectionChange(isConnected: Boolean)
}
