/*
 * Shows a short toast using a custom icon-and-message layout.
 */
package com.calvonex.smart.tool

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.calvonex.smart.R
import com.calvonex.smart.app.App

var customToast: Toast? = null

fun showCustomToast(context: Context, imgRes: Int, message: String) {
    val view = LayoutInflater.from(context).inflate(R.layout.layout_toast_custom, null)
    val ivStatus = view.findViewById<ImageView>(R.id.ivStatus)
    val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
    ivStatus.setImageResource(imgRes)
    tvMessage.text = message
    // Each call builds a new Toast and overwrites customToast; an earlier toast is not cancelled.
    customToast = Toast(context)
    // The offset from the top is a third of App.SCREEN_HEIGHT; for example, 1920 gives 640.
    customToast?.setGravity(Gravity.TOP, 0, App.SCREEN_HEIGHT / 3)
    customToast?.duration = Toast.LENGTH_SHORT
    customToast?.view = view
    customToast?.show()
}
