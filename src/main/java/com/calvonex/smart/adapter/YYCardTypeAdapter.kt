/*
 * Shows each string of the list as the tvCard text of one item_dialog_yy row, with no other
 * binding.
 */
package com.calvonex.smart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R

class YYCardTypeAdapter :BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_yy){

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tvCard,item)
    }
}
