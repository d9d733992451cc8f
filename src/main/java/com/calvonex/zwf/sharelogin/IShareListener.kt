package com.calvonex.zwf.sharelogin

/**
 * The outcome of a share ([ShareLoginClient.share]).
 */
interface IShareListener {
    fun onSuccess()
    /**
     * share passes a fixed message here, not the platform's own.
     */
    fun onError(msg: String?)
    fun onCancel()
}
