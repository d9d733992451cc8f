/*
 * Draws four bars of equal width, separated by gaps of the same width. Each bar's height comes
 * from a frame counter that advances once per draw.
 */
package com.calvonex.smart.ui.wdg

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 正在播放的跳动音柱：可见时每 [FRAME_MS] 毫秒换一次四根竖条的高度。
 */
class FrequencyView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFC9A063.toInt() }
    private var frame = 0

    override fun onDraw(canvas: Canvas) {
        val barWidth = width / (BARS * 2f - 1)
        for (i in 0 until BARS) {
            // Offsetting each bar by three gives frame 0 the heights 1/8, 4/8, 7/8 and 2/8; the
            // pattern repeats every eight frames.
            val level = ((frame + i * 3) % 8 + 1) / 8f
            val left = i * barWidth * 2
            canvas.drawRect(left, height * (1 - level), left + barWidth, height.toFloat(), paint)
        }
        // Stops scheduling new frames once the view is not shown.
        if (isShown) {
            frame++
            postInvalidateDelayed(FRAME_MS)
        }
    }

    companion object {
        const val BARS = 4
        const val FRAME_MS = 150L
    }
}
