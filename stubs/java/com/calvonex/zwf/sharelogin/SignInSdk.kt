package com.calvonex.zwf.sharelogin

/**
 * Stand-in for the WeChat and QQ sign-in SDKs behind [ShareLoginClient]: sign-in services, which are
 * not rebuilt here. A sign-in answers with the [account] a test sets; with none set, the user is
 * taken to have cancelled.
 */
object SignInSdk {

    /** A platform account: what authorising gives, and what its user-info call returns. */
    class Account(val openId: String, val accessToken: String, val nickname: String?, val headImgUrl: String?,
                  val expiresIn: Long = 7200)

    /** The account the next sign-in answers with; null: the user cancels. */
    var account: Account? = null

    /** The platform's authorisation page: the account signed in, or null when cancelled. */
    fun authorize(platform: String): Account? = account

    /** The platform's user-info call: the account the token was issued for, or null. */
    fun userInfo(platform: String, accessToken: String, openId: String): Account? =
            account?.takeIf { it.accessToken == accessToken && it.openId == openId }
}
