package com.calvonex.smart.app

import com.calvonex.basic.base.BaseApp

/**
 * The application: keeps the screen size in pixels for views that size themselves by it.
 */
class App : BaseApp() {

    override fun onCreate() {
        super.onCreate()
        // Pixels are read once at start. adapterScreen changes density, not these values, and
        // rotation does not update them.
        SCREEN_WIDTH = resources.displayMetrics.widthPixels
        SCREEN_HEIGHT = resources.displayMetrics.heightPixels
    }

    companion object {
        var SCREEN_WIDTH = 0
        var SCREEN_HEIGHT = 0
    }
}
