package com.calvonex.smart.account

import android.content.Context

import com.calvonex.basic.base.BaseApp
import com.calvonex.smart.m.bean.UserBean

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object LoginHelper {

    /**
     * 判断是否已登录
     * */
    fun isLogin(key: String): Boolean {
        // A file that exists but fails to deserialize (corrupt, or from an older version) counts
        // as logged out.
        BaseApp.instance.getFileStreamPath(key).let {
            if (it.exists()) {//登录的档案存在
                return try {
                    getUserInfo(key)
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }
        return false
    }


    /**
     * 保存用户Profile
     */
    fun saveUserProfile(user: UserBean, key: String) {
        saveObject(user, key)
    }

    /**
     * 读取用户Profile信息
     */
    fun getUserInfo(key: String): UserBean {
        return getObject(key) as UserBean
    }

    /**
     * Overwrites any existing file in private mode; a null object is written as a null record,
     * which the cast in getUserInfo then rejects.
     */
    private fun saveObject(obj: Serializable?, path: String) {
        val fos = BaseApp.instance.openFileOutput(path, Context.MODE_PRIVATE)
        val oos = ObjectOutputStream(fos)
        oos.writeObject(obj)
        oos.flush()
        oos.close()
        fos.close()
    }

    private fun getObject(path: String): Serializable {
        val app = BaseApp.instance
        app.getFileStreamPath(path)
        val fis = app.openFileInput(path)
        // Closed also when the file does not deserialize
        val obj = fis.use { ObjectInputStream(it).readObject() }
        return obj as Serializable
    }
}
