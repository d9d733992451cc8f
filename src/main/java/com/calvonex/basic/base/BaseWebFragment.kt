package com.calvonex.basic.base

import android.view.ViewGroup
import com.just.agentweb.AgentWeb

/**
 * A page that shows a web page: [initAgentWeb] builds the web view into a container of its layout.
 */
abstract class BaseWebFragment : BaseFragment() {

    /** Null until [initAgentWeb] runs, and again once the view is gone. */
    private var mAgentWeb: AgentWeb? = null

    /** Builds the web view into [parent] and loads [url]. */
    open fun initAgentWeb(parent: ViewGroup, url: String) {
        mAgentWeb = _mActivity.loadAgentWeb(parent, url)
    }

    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        mAgentWeb?.webLifeCycle?.onDestroy()
        // Cleared because the fragment can outlive its view on the back stack; a new view needs
        // initAgentWeb again.
        mAgentWeb = null
        super.onDestroyView()
    }
}
