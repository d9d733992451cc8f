/*
 * Builds a vertical list of TextViews, one for each item plus a last CANCEL row, and shows it in a
 * dialog pinned to the bottom at full width. Because the constructor is private, Builder is the
 * only way to make one. Without a setList call, only the cancel row appears.
 */
package com.calvonex.smart.view.ActionSheet

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 底部选项单：每项一行，最后一行“取消”；点一项先关闭再把它的序号交给监听。
 */
class ActionSheet private constructor(context: Context, items: Array<String>,
                                      listener: ((ActionSheet, Int) -> Unit)?) : Dialog(context) {

    init {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        (items.toList() + CANCEL).forEachIndexed { index, item ->
            list.addView(TextView(context).apply {
                text = item
                textSize = 16f
                gravity = Gravity.CENTER
                // Indices below items.size are the caller's items. The index equal to items.size
                // is the cancel row, which is drawn grey and never passed to the listener.
                setTextColor(if (index < items.size) Color.parseColor("#333333") else Color.parseColor("#999999"))
                setBackgroundColor(Color.WHITE)
                // 48 dp, converted to pixels with the screen density.
                minHeight = (48 * context.resources.displayMetrics.density).toInt()
                setOnClickListener {
                    dismiss()
                    if (index < items.size) listener?.invoke(this@ActionSheet, index)
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = 1 })
        }
        setContentView(list)
        window?.apply {
            // The one-pixel top margin on each row lets this grey background show between rows as
            // a divider.
            setBackgroundDrawable(ColorDrawable(Color.parseColor("#DDDDDD")))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    class Builder(private val context: Context) {
        private var items = arrayOf<String>()
        private var listener: ((ActionSheet, Int) -> Unit)? = null

        fun setList(list: Array<String>) = apply { items = list }

        fun setOnItemClickListener(listener: (ActionSheet, Int) -> Unit) = apply { this.listener = listener }

        fun build() = ActionSheet(context, items, listener)
    }

    companion object {
        const val CANCEL = "取消"
    }
}
