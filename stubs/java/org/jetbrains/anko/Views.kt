// Stand-in for Anko commons (org.jetbrains.anko): view look-up and view properties.
package org.jetbrains.anko

import android.app.Activity
import android.support.annotation.IdRes
import android.view.View
import android.widget.ImageView

/** The view with [id] in this Activity, cast to [T]. */
inline fun <reified T : View> Activity.find(@IdRes id: Int): T = findViewById<View>(id) as T

/** Sets the image from a resource id; there is nothing to read back. */
var ImageView.imageResource: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(value) = setImageResource(value)
