package com.calvonex.zwf.sharelogin.uinfo

/**
 * A third-party user's profile, as the platform gives it.
 */
data class AuthUserInfoBean(var userId: String?, var nickname: String?, var sex: String?, var headImgUrl: String?)
