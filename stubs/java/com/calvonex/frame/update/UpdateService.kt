// Stand-in for the update checker com.calvonex.frame.update: there is no update server to ask, so the
// installed build counts as the newest one.
package com.calvonex.frame.update

import android.content.Context
import android.widget.Toast

/**
 * Checks for a newer build of the app. Without an update server there never is one, so [Builder.build]
 * only tells the user, when asked to, that this build is the newest.
 */
class UpdateService private constructor() {

    class Builder private constructor(val appKey: String, val appSecret: String, val channel: String,
                                      val versionCode: Int, val deviceId: String) {

        private var showToast = false
        private var tipContent = ""

        /** Toast [tipContent] when no newer build is found. */
        fun showToast(show: Boolean): Builder {
            showToast = show
            return this
        }

        fun setTipContent(tip: String): Builder {
            tipContent = tip
            return this
        }

        /** Runs the check: no newer build, so the tip is toasted if asked for. */
        fun build(context: Context): UpdateService {
            if (showToast) Toast.makeText(context, tipContent, Toast.LENGTH_SHORT).show()
            return UpdateService()
        }

        companion object {
            fun create(appKey: String, appSecret: String, channel: String, versionCode: Int, deviceId: String) =
                Builder(appKey, appSecret, channel, versionCode, deviceId)
        }
    }
}
