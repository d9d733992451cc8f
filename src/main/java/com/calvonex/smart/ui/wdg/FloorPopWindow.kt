/*
 * Shows a popup with three floor entries and reports which one the user taps. The constructor
 * inflates the layout and highlights the entry that matches `position`. It then wires each entry
 * to pass its number (1, 2 or 3) to `callback` and close the popup. `showPopupWindow` toggles the
 * popup: it shows it anchored at the top-right of the screen, or dismisses it if it is already
 * open.
 */
package com.calvonex.smart.ui.wdg

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.calvonex.basic.tool.Callback
import com.calvonex.smart.R
import com.calvonex.smart.app.App

/**
 * 切换楼宇弹窗
 */
class FloorPopWindow(context: Context, callback: Callback<Int>, position: Int) : PopupWindow() {

    init {
        //加载视图
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_pop_window_floor, null)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 可点击
        isFocusable = true
        // 外面可点击
        isOutsideTouchable = true

        update()
        //实例化一个ColorDrawable颜色为透明
        val dw = ColorDrawable(0x00000000)
        //设置弹出窗的背景
        setBackgroundDrawable(dw)
        // These entries are found again below when their click listeners are set; both lookups use
        // the same ids.
        val tvFloor1 = view.findViewById<TextView>(R.id.tvFloor1)
        val tvFloor2 = view.findViewById<TextView>(R.id.tvFloor2)
        val tvFloor3 = view.findViewById<TextView>(R.id.tvFloor3)
        // `position` uses the same 1-based numbers that the click handlers report. Any other
        // value, such as 0, leaves all three entries unhighlighted.
        when (position) {
            1 -> {
                tvFloor1.setBackgroundResource(R.mipmap.bg_floor_active)
                tvFloor1.setTextColor(context.resources.getColor(R.color.white))
            }
            2 -> {
                tvFloor2.setBackgroundResource(R.mipmap.bg_floor_active)
                tvFloor2.setTextColor(context.resources.getColor(R.color.white))
            }
            3 -> {
                tvFloor3.setBackgroundResource(R.mipmap.bg_floor_active)
                tvFloor3.setTextColor(context.resources.getColor(R.color.white))
            }
        }
        // Measures the content at its natural size, with no limit from a parent.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        //item被点击事件
        view.findViewById<View>(R.id.tvFloor1).setOnClickListener {
            // The callback runs before `dismiss()`, so it fires while the popup is still showing.
            callback.call(1)
            dismiss()
        }
        view.findViewById<View>(R.id.tvFloor2).setOnClickListener {
            callback.call(2)
            dismiss()
        }
        view.findViewById<View>(R.id.tvFloor3).setOnClickListener {
            callback.call(3)
            dismiss()
        }
    }

    /**
     * 显示PopupWindow
     */
    fun showPopupWindow(anchor: View, x: Int, y: Int) {
        if (!isShowing) {
            // With RIGHT gravity the x offset counts from the right edge, so `SCREEN_WIDTH - x`
            // turns a left-based x into it. For example, width 1080 and x 900 give 180, placing
            // the popup's right edge 900 px from the left.
            showAtLocation(anchor, Gravity.TOP or Gravity.RIGHT, App.SCREEN_WIDTH - x, y)
        } else {
            // A second call while the popup is open closes it, so one button can toggle it.
            dismiss()
        }
    }
}
