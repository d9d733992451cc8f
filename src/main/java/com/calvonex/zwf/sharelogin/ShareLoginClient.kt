package com.calvonex.zwf.sharelogin

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

/**
 * Third-party log-in through the WeChat ("WX") and QQ ("QQ") SDKs.
 */
object ShareLoginClient {

    fun isWXInstalled(context: Context) = isInstalled(context, "com.tencent.mm")

    fun isQQInstalled(context: Context) = isInstalled(context, "com.tencent.mobileqq")

    /**
     * Asks the platform to authorise; the listener gets the access token and the user's openid.
     */
    fun login(activity: Activity, platform: String, listener: ILoginListener) {
        val account = SignInSdk.authorize(platform)
        if (account == null) {
            listener.onCancel()
        } else {
            listener.onSuccess(account.accessToken, account.openId, account.expiresIn)
        }
    }

    private fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
