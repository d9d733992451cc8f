/*
 * Binds CommentZXBean rows into item_comment with the nickname, creation time, comment text and a
 * round avatar image.
 */
package com.calvonex.smart.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.bean.CommentZXBean

class CommentAdapter : BaseQuickAdapter<CommentZXBean, BaseViewHolder>(R.layout.item_comment) {
    override fun convert(helper: BaseViewHolder, item: CommentZXBean) {
        helper.setText(R.id.tvName, item.nickname)
                .setText(R.id.tvTime, item.created_at)
                .setText(R.id.tvContent, item.content)
        //设置头像
        val ivAvatar = helper.getView<ImageView>(R.id.iv)
        // The avatar field is a path appended to a fixed host. CircleCrop rounds the image, and
        // the placeholder shows until the image is loaded.
        Glide.with(mContext).load("http://test.media.example" + item.avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()).placeholder(R.drawable.common_img_placeholder_avatar))
                .into(ivAvatar)


    }
}
