/*
 * Binds note rows: cover image from the host prefix plus default_img, title, creation time and an
 * expandable content text. Clicks on the content view are registered so the adapter's item-child
 * click listener receives them.
 */
package com.calvonex.smart.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.app.App
import com.calvonex.smart.bean.NoteListBean
import com.calvonex.smart.extend.loadImage
import com.calvonex.smart.ui.wdg.ExpandTextView

class NoteAdapter(val resId: Int) :
    BaseQuickAdapter<NoteListBean, BaseViewHolder>(resId) {

    private var maxLine: Int = 0

    override fun convert(helper: BaseViewHolder, item: NoteListBean) {
        helper.addOnClickListener(R.id.tv_nt_content)
        helper.getView<ImageView>(R.id.img_nt_cover).loadImage(mContext, "http://img.museum.example" + item.default_img)
        helper.setText(R.id.tv_nt_name, item.title)
        helper.setText(R.id.tv_nt_time, item.created_at)
        val textView = helper.getView<ExpandTextView>(R.id.tv_nt_content)
        // The screen width is passed before the content text, and both run on every bind because
        // recycled rows can show a different note each time.
        textView.initWidth(App.SCREEN_WIDTH)
        textView.setCloseText(item.content)
    }
}
