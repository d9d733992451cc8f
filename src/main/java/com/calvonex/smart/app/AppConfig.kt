package com.calvonex.smart.app

import android.content.Context
import com.calvonex.basic.base.BaseApp
import com.calvonex.smart.m.bean.MapInfo

/**
 * App-wide settings; the login token and the device number are kept in preferences, so they survive a restart.
 */
object AppConfig {

    private val prefs get() = BaseApp.instance.getSharedPreferences("app_config", Context.MODE_PRIVATE)

    /**
     * apply() writes in the background; the new value reads back at once.
     */
    var api_token: String
        get() = prefs.getString("api_token", "")!!
        set(value) = prefs.edit().putString("api_token", value).apply()

    var deviceno: String
        get() = prefs.getString("deviceno", "")!!
        set(value) = prefs.edit().putString("deviceno", value).apply()

    /**
     * 语种，1 为中文（与 questionList 所传一致）
     */
    var language = 1

    var phone = ""

    /**
     * 是否正在播放讲解；也可作 isPlaying() 与 playing 读写
     */
    @JvmField
    var isPlaying = false

    fun isPlaying() = isPlaying

    var playing: Boolean
        get() = isPlaying
        set(value) {
            isPlaying = value
        }

    /**
     * 正在播放的展品名，无则为空串
     */
    var playingMp3 = ""

    var onRoad = 0

    var iconPath = ""

    /**
     * 各楼层地图信息，按 floor - 1 取
     */
    var mapInfos: MutableList<MapInfo> = ArrayList()
}

/**
 * 评价提交后返回预约列表
 */
var isBack: Boolean = false

/**
 * Kotlin names isBack's setter setBack, so this gives Java callers setIsBack.
 */
fun setIsBack(value: Boolean) {
    isBack = value
}
