/*
 * Keeps the logged-in user as one serialized object under a fixed file key, with LoginHelper doing
 * the reads and writes. Login and logout events go out to registered listeners. Logout deletes the
 * file, clears the API token and only then notifies.
 */
package com.calvonex.smart.account

import android.content.Context

import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.m.bean.UserBean

object AccountTool {

    private const val key_login_member = "logined@profile"

    /**
     * A HashSet notifies a listener registered twice only once, in no set order. Listeners stay
     * referenced until they are unregistered.
     */
    private val listeners = HashSet<OnAccountListener>()

    /**
     * 注册账号监听
     */
    fun registerAccountListener(listener: OnAccountListener) {
        listeners.add(listener)
    }

    /**
     * 取消注册账号监听
     */
    fun unregisterAccountListener(listener: OnAccountListener) {
        listeners.remove(listener)
    }

    fun isLogined(): Boolean {
        return LoginHelper.isLogin(key_login_member)
    }

    /**
     * 读取登录用户实体
     */
    fun readLoginMember(): UserBean {
        // LoginHelper throws if the file is missing or cannot be read, so check isLogined first.
        return LoginHelper.getUserInfo(key_login_member)
    }

    /**
     * 写入登录用户实体
     */
    fun writeLoginMember(profile: UserBean, broadcast: Boolean) {
        LoginHelper.saveUserProfile(profile, key_login_member)
        // The profile is saved either way; broadcast only decides whether listeners hear of it.
        if (broadcast) {
            for (listener in listeners) {
                listener.onLogin(profile)
            }
        }
    }

    fun logout(cxt: Context) {
        removeLoginMember(cxt)
        for (listener in listeners) {
            listener.onLogout()
        }
    }

    private fun removeLoginMember(cxt: Context) {
        // This is the same file LoginHelper writes with openFileOutput, so once it is deleted
        // isLogined returns false.
        cxt.getFileStreamPath(key_login_member).delete()
        AppConfig.api_token = ""
    }

    interface OnAccountListener {
        fun onLogin(member: UserBean)
        fun onLogout()
    }

}
