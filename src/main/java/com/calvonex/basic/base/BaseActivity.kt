package com.calvonex.basic.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import me.yokeyword.fragmentation.SupportActivity
import org.jetbrains.anko.AnkoLogger

/**
 * Base of every screen: lays out [getLayoutId], then calls [initUIData]. Also a blocking progress
 * dialog, screen adaptation and intent extras.
 */
abstract class BaseActivity : SupportActivity(), AnkoLogger {

    private var prgDialog: ProgressDialog? = null

    abstract fun getLayoutId(): Int

    abstract fun initUIData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first so that initUIData can find the views of the layout.
        setContentView(getLayoutId())
        initUIData()
    }

    /**
     * Screen adaptation: scales the density so that the design width ([DESIGN_WIDTH] dp) fills the
     * screen, for the application and for [activity].
     */
    fun adapterScreen(activity: Activity) {
        val appMetrics = activity.application.resources.displayMetrics
        // Example: 1080 px wide / 360 gives density 3.0 and densityDpi 160 × 3 = 480.
        val density = appMetrics.widthPixels / DESIGN_WIDTH
        // Keeps the user's font scale: the old scaledDensity/density ratio is carried over.
        val scaledDensity = density * appMetrics.scaledDensity / appMetrics.density
        // Both sets change, since resources are read from the application and from the activity.
        for (metrics in listOf(appMetrics, activity.resources.displayMetrics)) {
            metrics.density = density
            metrics.scaledDensity = scaledDensity
            metrics.densityDpi = (DisplayMetrics.DENSITY_DEFAULT * density).toInt()
        }
    }

    /**
     * Replaces any dialog already showing; the new one is indeterminate and the back key cannot
     * close it.
     */
    fun showPrgDialog(msg: String = "请稍候...") {
        hidePrgDialog()
        @Suppress("DEPRECATION")
        prgDialog = ProgressDialog.show(this, null, msg, true, false)
    }

    /** Closes the progress dialog; nothing happens when none is showing. */
    fun hidePrgDialog() {
        prgDialog?.dismiss()
        prgDialog = null
    }

    /** The extra [key] of [intent], as the type the caller expects. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getEntity(intent: Intent, key: String): T = intent.extras?.get(key) as T

    /**
     * Needed: on the JVM the extension compiles to getEntity(Intent, String), which clashes with
     * the member above.
     */
    @JvmName("getIntentEntity")
    fun <T> Intent.getEntity(key: String): T = getEntity(this, key)

    override fun onDestroy() {
        // Dismissed before the window goes, so no leaked-window error is logged.
        hidePrgDialog()
        super.onDestroy()
    }

    companion object {
        const val DESIGN_WIDTH = 360f
    }
}
