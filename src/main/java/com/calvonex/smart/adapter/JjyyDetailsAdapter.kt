/*
 * Puts each JJYYDetailsActivity.YYB's name and content into two text views of the caller-supplied
 * layout resId.
 */
package com.calvonex.smart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.gskjg.R
import com.calvonex.smart.ui.act.JJYYDetailsActivity

class JjyyDetailsAdapter(val resId: Int) :
        BaseQuickAdapter<JJYYDetailsActivity.YYB, BaseViewHolder>(resId) {


    override fun convert(helper: BaseViewHolder, item: JJYYDetailsActivity.YYB) {
        helper.setText(R.id.tvName, item.name)
        helper.setText(com.calvonex.smart.R.id.textView17, item.content)
    }

}
