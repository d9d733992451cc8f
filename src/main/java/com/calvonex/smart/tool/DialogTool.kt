/*
 * Shows a floor-switch confirmation dialog and keeps it in a top-level variable, so each new call
 * dismisses the previous dialog first.
 */
package com.calvonex.smart.tool

import android.support.v4.app.FragmentManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.calvonex.basic.tool.Callback
import com.calvonex.smart.R
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

/**
 * Holds the last dialog built; it is not cleared when that dialog closes.
 */
var floorDialog: BaseNiceDialog? = null

fun showFloorSwitchDialog(fm: FragmentManager?, floor: Int, callback: Callback<String>) {
    if (floorDialog != null) floorDialog!!.dismiss()
    floorDialog = NiceDialog.init()
        .setLayoutId(R.layout.layout_dialog_switch_floor)
        .setConvertListener(object : ViewConvertListener() {
            // Runs when the dialog's view is created; the close icon only dismisses, while the
            // confirm button dismisses and then runs the callback, so closing never triggers the
            // callback.
            override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                val tvTip = holder.getView<TextView>(R.id.tvTip)
                tvTip.text = "收到${floor}楼展品信息，是否切换楼层？"
                val ivClose = holder.getView<ImageView>(com.calvonex.smart.m.gskjg.R.id.ivClose)
                val btnYes = holder.getView<Button>(R.id.btnYes)
                ivClose.setOnClickListener { dialog.dismiss() }
                btnYes.setOnClickListener {
                    dialog.dismiss()
                    callback.call()
                }
            }
        })
        .setMargin(48)
        .setOutCancel(false)
    floorDialog?.show(fm)
}
