/*
 * Supplies the list library's own load-more layout and the ids of its loading, failed and finished
 * views, so the adapter can switch among them.
 */
package com.calvonex.smart.view

import com.chad.library.R
import com.chad.library.adapter.base.loadmore.LoadMoreView

/**
 * 列表底部的加载更多：加载中、加载失败、没有更多三种状态。
 */
class CustomLoadMoreView : LoadMoreView() {
    override fun getLayoutId() = R.layout.brvah_quick_view_load_more
    override fun getLoadingViewId() = R.id.load_more_loading_view
    override fun getLoadFailViewId() = R.id.load_more_load_fail_view
    override fun getLoadEndViewId() = R.id.load_more_load_end_view
}
