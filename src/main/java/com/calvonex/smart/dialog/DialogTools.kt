/*
 * Shows a fixed-size notice dialog through NiceDialog that displays the given text and reports
 * confirmation through the callback. The convert listener wires up the views whenever the dialog
 * builds its layout. Confirming calls back and then dismisses, while the close button only
 * dismisses.
 */
package com.calvonex.smart.dialog

import android.support.v4.app.FragmentManager
import android.widget.Button
import android.widget.ImageButton

import com.calvonex.basic.tool.Callback
import com.calvonex.smart.m.gskjg.R
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

/**
 * 通知弹窗
 */
fun NoticeDialog(fm: FragmentManager?, text: String, callback: Callback<Int>) {
    NiceDialog.init()
            .setLayoutId(com.calvonex.smart.R.layout.dialog_notice)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(helper: ViewHolder, dialog: BaseNiceDialog) {
                    helper.setText(R.id.tvContent, text)
                    // The callback runs before dismissal and always receives 1. The close image
                    // button never invokes it, and setOutCancel(false) keeps outside touches from
                    // dismissing the dialog.
                    helper.getView<Button>(com.calvonex.smart.R.id.btn_confirm).setOnClickListener {
                        callback.call(1)
                        dialog.dismiss()
                    }

                    helper.getView<ImageButton>(com.calvonex.smart.R.id.close).setOnClickListener {
                        dialog.dismiss()
                    }

                }
            })
            .setWidth(233)
            .setHeight(300)
            .setOutCancel(false)
            .show(fm)
}
