package com.calvonex.zwf.sharelogin

/**
 * The outcome of a third-party log-in ([ShareLoginClient.login]).
 */
interface ILoginListener {
    fun onSuccess(accessToken: String, uId: String, expiresIn: Long)
    /**
     * login calls this whenever authorisation gives no account.
     */
    fun onCancel()
    fun onError(errorMsg: String?)
}
