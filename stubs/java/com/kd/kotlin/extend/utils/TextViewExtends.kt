// Stand-in for the com.kd.kotlin.extend utilities: setDrawableRight, as this app calls it.
package com.kd.kotlin.extend.utils

import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.widget.TextView

/** Puts the drawable at its own size on the right of the text, clearing the other compound drawables. */
fun TextView.setDrawableRight(@DrawableRes resId: Int) {
    val d = ContextCompat.getDrawable(context, resId)
    d?.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
    setCompoundDrawables(null, null, d, null)
}
