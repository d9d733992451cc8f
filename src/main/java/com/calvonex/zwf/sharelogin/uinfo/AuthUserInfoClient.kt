/*
 * Passes platform, token and uid to SignInSdk.userInfo and reports to the callback on the calling
 * thread: an error message on null, otherwise a profile.
 */
package com.calvonex.zwf.sharelogin.uinfo

import com.calvonex.zwf.sharelogin.SignInSdk

/**
 * Reads a third-party user's profile with the access token a log-in gave.
 */
object AuthUserInfoClient {

    fun getUserInfo(platform: String, accessToken: String, uid: String, callback: UserInfoCallback) {
        val account = SignInSdk.userInfo(platform, accessToken, uid)
        if (account == null) {
            callback.onError("授权已失效，请重新登录")
        } else {
            // userId is the uid passed in and sex is always null; only nickname and avatar come
            // from the reply.
            callback.onSuccess(AuthUserInfoBean(uid, account.nickname, null, account.headImgUrl))
        }
    }

    abstract class UserInfoCallback {
        abstract fun onSuccess(userInfo: AuthUserInfoBean)
        abstract fun onError(msg: String)
    }
}
