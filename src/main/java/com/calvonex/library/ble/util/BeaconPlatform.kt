package com.calvonex.library.ble.util

import android.os.Handler
import android.os.Looper

/**
 * Runs blocks on the Android main thread, so observers are called there.
 */
class BeaconPlatform private constructor() {

    private val handler = Handler(Looper.getMainLooper())

    fun execute(block: () -> Unit) {
        // Always posts, even from the main thread, so the block runs later and never inline.
        handler.post(block)
    }

    companion object {
        private val PLATFORM by lazy { BeaconPlatform() }

        fun get(): BeaconPlatform = PLATFORM
    }
}
