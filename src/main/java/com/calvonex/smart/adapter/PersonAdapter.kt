/*
 * Renders Person rows whose header and delete icons depend on the adapter's type and on each
 * person's status and isShow flag. Taps on either delete icon report the row's position through
 * the onPositionChange callback.
 */
package com.calvonex.smart.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.m.bean.Person

class PersonAdapter(
    val resId: Int,
    val type: Int,
    val change: onPositionChange
) : BaseQuickAdapter<Person, BaseViewHolder>(resId) {

    override fun convert(helper: BaseViewHolder, item: Person) {
        val top = helper.getView<RelativeLayout>(R.id.top)
        if (type == 2) {
            top.visibility = View.VISIBLE
            // In type 2 the child delete icon shows only when isShow is true and status is 1. For
            // example, isShow true with status 0 keeps it hidden.
            if (item.isShow && item.status == 1) {
                helper.getView<ImageView>(R.id.childDelet).visibility = View.VISIBLE
            } else {
                helper.getView<ImageView>(R.id.childDelet).visibility = View.GONE
            }
            helper.getView<ImageView>(R.id.adultDelet).visibility = View.GONE
        } else {
            top.visibility = View.GONE
            helper.getView<ImageView>(R.id.adultDelet).visibility = View.VISIBLE
        }
        when (item.status) {
            0 -> {
                helper.getView<TextView>(R.id.tvCard).visibility = View.VISIBLE
                helper.setText(R.id.tvMsg, "儿童信息")
            }
            1 -> {
                helper.getView<TextView>(R.id.tvCard).visibility = View.VISIBLE
                helper.setText(R.id.tvMsg, "成人信息")
            }
            2 -> {
                // Status 2 hides the header even in type 2, overriding the earlier branch, and it
                // also hides the ID-card line.
                top.visibility = View.GONE
                helper.getView<TextView>(R.id.tvCard).visibility = View.GONE
            }
        }
        helper.setText(com.calvonex.smart.m.gskjg.R.id.tvName, item.name)
        helper.setText(R.id.tvCard, "身份证:${item.idCard}")
        // Runs after the type branch, so isShow false hides the adult delete icon for any type.
        if (!item.isShow) {
            helper.getView<ImageView>(R.id.adultDelet).visibility = View.GONE
        }
        helper.getView<ImageView>(R.id.childDelet).setOnClickListener {
            // adapterPosition is read when the icon is tapped, not at bind time, so the callback
            // gets the row's current position.
            change.onPositionListener(helper.adapterPosition)
        }
        helper.getView<ImageView>(R.id.adultDelet).setOnClickListener {
            change.onPositionListener(helper.adapterPosition)
        }
    }

    interface onPositionChange {
        fun onPositionListener(position: Int)
    }
}
