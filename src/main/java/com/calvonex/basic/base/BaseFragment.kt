package com.calvonex.basic.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import me.yokeyword.fragmentation.SupportFragment

/**
 * Base of every page: inflates [getLayoutId], then calls [initUIData] once the view exists.
 */
abstract class BaseFragment : SupportFragment() {

    abstract fun getLayoutId(): Int

    abstract fun initUIData(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs for every new view, so initUIData runs again when the page comes back from the back
        // stack.
        initUIData(view)
    }

    /** The view made by [onCreateView]; the pages call it from [initUIData]. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    /** The host screen's progress dialog. */
    fun showPrgDialog() {
        (activity as? BaseActivity)?.showPrgDialog()
    }

    /**
     * Does nothing when the host is not a BaseActivity or the fragment is detached.
     */
    fun hidePrgDialog() {
        (activity as? BaseActivity)?.hidePrgDialog()
    }
}
