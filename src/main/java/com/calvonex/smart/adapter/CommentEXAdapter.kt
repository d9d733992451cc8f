/*
 * Binds CommentEX rows into the same item_comment layout as CommentAdapter, filling the time from
 * datetime and the content from comment.
 */
package com.calvonex.smart.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.bean.CommentEX

class CommentEXAdapter : BaseQuickAdapter<CommentEX, BaseViewHolder>(R.layout.item_comment) {
    override fun convert(helper: BaseViewHolder, item: CommentEX) {
        helper.setText(R.id.tvName, item.nickname)
                .setText(R.id.tvTime, item.datetime)
                .setText(R.id.tvContent, item.comment)
        //设置头像
        val ivAvatar = helper.getView<ImageView>(R.id.iv)
        // No placeholder is set here, so the avatar view stays blank until Glide delivers the
        // round-cropped image.
        Glide.with(mContext).load("http://test.media.example" + item.avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(ivAvatar)


    }
}
