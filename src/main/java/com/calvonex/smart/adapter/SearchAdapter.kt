/*
 * Binds exhibit search results into item_search_result rows, showing the exhibit name and content
 * and a round thumbnail.
 */
package com.calvonex.smart.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.m.bean.ExhibitSearch

class SearchAdapter : BaseQuickAdapter<ExhibitSearch, BaseViewHolder>(R.layout.item_search_result) {

    override fun convert(helper: BaseViewHolder, item: ExhibitSearch) {
        helper.setText(R.id.tvName, item.exhibit_name)
        helper.setText(R.id.tvContent, item.content)
        var iv: ImageView = helper.getView(R.id.iv)
        // Glide loads the fixed host prefix joined directly with exhibit_list_img and applies
        // CircleCrop, so the thumbnail is cropped to a circle before it is placed in the
        // ImageView.
        Glide.with(mContext)
                .load("http://api.example" + item.exhibit_list_img)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(iv)
    }
}
