package com.calvonex.smart.ui.wdg

import android.widget.TextView

/**
 * Runs the builder block on a new watcher first, so its handlers are set before it is attached to
 * the view.
 */
fun TextView.textWatcher(init: KTextWatcher.() -> Unit) {
    val textWatcher = KTextWatcher()
    textWatcher.init()
    addTextChangedListener(textWatcher)
}
