package com.calvonex.zwf.sharelogin

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import com.calvonex.zwf.sharelogin.content.ShareContent

/**
 * Third-party log-in through the WeChat ("WX") and QQ ("QQ") SDKs, and sharing to QQ, Weibo and WeChat.
 */
object ShareLoginClient {

    fun isWXInstalled(context: Context) = isInstalled(context, "com.tencent.mm")

    fun isQQInstalled(context: Context) = isInstalled(context, "com.tencent.mobileqq")

    fun isWBInstalled(context: Context) = isInstalled(context, "com.sina.weibo")

    /**
     * Asks the platform to authorise; the listener gets the access token and the user's openid.
     */
    fun login(activity: Activity, platform: String, listener: ILoginListener) {
        // A null account is reported as a cancel; this method never calls onError.
        val account = SignInSdk.authorize(platform)
        if (account == null) {
            listener.onCancel()
        } else {
            // The account's openId is handed on as the listener's uId.
            listener.onSuccess(account.accessToken, account.openId, account.expiresIn)
        }
    }

    /**
     * Shares the content to "QQ_FRIEND", "WEIBO_TIME_LINE", "WEIXIN_FRIEND" or "WEIXIN_FRIEND_ZONE".
     */
    fun share(activity: Activity, platform: String, content: ShareContent, listener: IShareListener) {
        when (ShareSdk.send(platform, content)) {
            ShareSdk.Answer.SUCCESS -> listener.onSuccess()
            // The listener gets a fixed message, not a reason from the share call.
            ShareSdk.Answer.ERROR -> listener.onError("分享失败")
            ShareSdk.Answer.CANCEL -> listener.onCancel()
        }
    }

    /**
     * Installed means the package manager knows the name; only NameNotFoundException is taken as
     * not installed.
     */
    private fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
