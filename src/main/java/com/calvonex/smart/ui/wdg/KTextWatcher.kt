package com.calvonex.smart.ui.wdg

import android.text.Editable
import android.text.TextWatcher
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

/**
 * The watcher that [textWatcher] attaches; it reacts to no change by itself.
 */
class KTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
