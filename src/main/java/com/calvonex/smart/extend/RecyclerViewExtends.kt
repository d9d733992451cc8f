/*
 * Adds a horizontal divider decoration with the shared divider color and line height. The margins
 * are dimension resource ids, not pixel values, and each call stacks another decoration on the
 * list.
 */
package com.calvonex.smart.extend

import android.content.Context
import android.support.v7.widget.RecyclerView

import com.calvonex.smart.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * 分割线
 */
fun RecyclerView.showDivider(context: Context,
                             leftMargin :Int = R.dimen.common_dp_0,
                             rightMargin :Int =  R.dimen.common_dp_0) {

    addItemDecoration(HorizontalDividerItemDecoration
            .Builder(context)
            .colorResId(R.color.common_colorDivider)
            .sizeResId(R.dimen.common_line_height)
            .marginResId(leftMargin, rightMargin)
            .build())
}
