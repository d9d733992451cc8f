/*
 * Binds each Movie item by loading only its cover image into img_cover, using a URL built from a
 * fixed media host plus the item's default_img path.
 */
package com.calvonex.smart.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.bean.Movie
import com.calvonex.smart.extend.loadMovieImage
import com.calvonex.smart.m.gskjg.R

class MovieDisAdapter(val resId: Int) : BaseQuickAdapter<Movie, BaseViewHolder>(resId) {

    override fun convert(helper: BaseViewHolder, item: Movie) {

        helper.getView<ImageView>(R.id.img_cover).loadMovieImage(mContext, "http://media.museum.example" + item.default_img)

    }
}
