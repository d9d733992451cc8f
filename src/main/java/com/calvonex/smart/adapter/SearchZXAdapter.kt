/*
 * Binds SearchZX results into item_search_result_ex rows with title, description and a cover
 * image, and logs the title and image URL for each bound row.
 */
package com.calvonex.smart.adapter

import android.util.Log
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.bean.SearchZX
import com.calvonex.smart.extend.loadImage

class SearchZXAdapter : BaseQuickAdapter<SearchZX, BaseViewHolder>(R.layout.item_search_result_ex) {

    override fun convert(helper: BaseViewHolder, item: SearchZX) {
        helper.setText(R.id.tvName, item.title)
        helper.setText(R.id.tvContent, item.des)
        Log.i("======", item.title + "===http://api.example" + item.default_img)
        var iv: ImageView = helper.getView(R.id.iv)
        // hoder_movie is shown as the placeholder while the image built from the host prefix and
        // default_img loads.
        iv.loadImage(
                mContext,
                "http://api.example" + item.default_img,
                placeholder = R.mipmap.hoder_movie

        )
    }
}
