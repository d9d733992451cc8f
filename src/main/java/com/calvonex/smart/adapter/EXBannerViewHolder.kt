/*
 * Banner page holder for MZBanner. createView inflates item_service_banner and keeps its
 * ImageView, then onBind loads the Int data through Glide and makes a tap open WebActivity. If
 * onBind ran before createView, mImageView would be null and nothing would happen.
 */
package com.calvonex.smart.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.calvonex.smart.R
import com.calvonex.smart.ui.act.WebActivity
import com.zhouwei.mzbanner.holder.MZViewHolder

import org.jetbrains.anko.startActivity

// 自定义轮播图

internal class EXBannerViewHolder : MZViewHolder<Int> {
    private var mImageView: ImageView? = null


    override fun createView(context: Context): View {
        // 返回页面布局
        val view = LayoutInflater.from(context).inflate(R.layout.item_service_banner, null)
        mImageView = view.findViewById<ImageView>(R.id.banner_image)
        return view
    }

    override fun onBind(context: Context, position: Int, data: Int) {

        mImageView?.let {
            Glide.with(context).load(data).into(it)
            it.setOnClickListener {
                // Every page opens WebActivity with no extras, whatever its position or data.
                context.startActivity<WebActivity>()
            }
        }

    }


}
