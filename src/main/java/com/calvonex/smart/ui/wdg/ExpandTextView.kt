/*
 * Keeps the full text and an expanded flag, and render rebuilds the shown text from both. A tap
 * flips the flag, setCloseText resets it, and the width given to initWidth decides where the text
 * is cut.
 */
package com.calvonex.smart.ui.wdg

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.StaticLayout
import android.text.Layout
import android.util.AttributeSet

/**
 * 可展开的文字：超过 [MAX_LINES] 行时收起并以“全文”结尾，点一下展开并以“收起”结尾，再点收起。
 */
class ExpandTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var viewWidth = 0
    private var fullText: CharSequence = ""
    private var expanded = false

    init {
        setOnClickListener {
            expanded = !expanded
            render()
        }
    }

    /** 可用宽度（像素），用来算出收起时在哪里截断。 */
    fun initWidth(width: Int) {
        viewWidth = width
    }

    /** 设置文字并收起。 */
    fun setCloseText(text: CharSequence) {
        fullText = text
        expanded = false
        render()
    }

    private fun render() {
        val width = viewWidth - paddingLeft - paddingRight
        // Before initWidth is called, or when the padding uses up all the width, the text is shown
        // whole.
        if (width <= 0) {
            text = fullText
            return
        }
        @Suppress("DEPRECATION")
        val layout = StaticLayout(fullText, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        text = when {
            layout.lineCount <= MAX_LINES -> fullText
            expanded -> "$fullText  $CLOSE"
            else -> {
                // Steps back OPEN.length plus two characters from the end of the third line to
                // make room for the ellipsis and OPEN. If that line ends at 90, 86 characters are
                // kept; maxOf stops the end from going negative.
                val end = layout.getLineEnd(MAX_LINES - 1) - OPEN.length - 2
                "${fullText.subSequence(0, maxOf(end, 0))}…$OPEN"
            }
        }
    }

    companion object {
        const val MAX_LINES = 3
        const val OPEN = "全文"
        const val CLOSE = "收起"
    }
}
