package com.calvonex.smart.ui.wdg

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calvonex.smart.R

/**
 * 上传中的等待框：不可取消；已显示时再 show、未显示时 dismiss 都不做事。
 */
class UploadLoadingDialog : DialogFragment() {

    init {
        // Back presses and outside taps don't close it.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_upload_loading, container, false)

    override fun show(manager: FragmentManager?, tag: String?) {
        // Shown at once, so that a dismiss in the same turn finds it shown
        if (!isAdded) showNow(manager, tag)
    }

    override fun dismiss() {
        // The allowing-state-loss form can close it after onSaveInstanceState without an
        // IllegalStateException.
        if (isAdded) super.dismissAllowingStateLoss()
    }
}
