/*
 * Draws one centred text with a fixed paint. update sets that text from a zero-based page, and
 * onMeasure sizes the view to two digits plus padding.
 */
package com.calvonex.smart.ui.wdg

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 楼层页码：显示当前页的两位序号（第一页为 01）。
 */
class ItemsCountView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF333333.toInt()
        textAlign = Paint.Align.CENTER
        textSize = 28 * context.resources.displayMetrics.scaledDensity
    }

    /** 当前显示的文字，如 "02"。 */
    var text = ""
        private set

    /**
     * @param current 新的页（从 0 起）
     * @param previous 之前的页；与 current 相同表示没有之前的页
     */
    fun update(current: Int, previous: Int) {
        // Page 0 shows "01" and page 9 shows "10"; page 99 gives "100", which is three digits.
        text = String.format("%02d", current + 1)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = paint.measureText("00").toInt() + paddingLeft + paddingRight
        val h = (paint.fontSpacing).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // Subtracting half of ascent plus descent moves the baseline so that the middle of the
        // glyphs sits at the view's centre.
        canvas.drawText(text, width / 2f, height / 2f - (paint.ascent() + paint.descent()) / 2, paint)
    }
}
