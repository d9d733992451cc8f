package com.calvonex.basic.base

import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import android.widget.LinearLayout
import com.calvonex.basic.R
import com.just.agentweb.AgentWeb

/**
 * A page that shows a web page: [initAgentWeb] builds the web view into a container of its layout.
 */
abstract class BaseWebFragment : BaseFragment() {

    /** Null until [initAgentWeb] runs, and again once the view is gone. */
    private var mAgentWeb: AgentWeb? = null

    /** Builds the web view into [parent] and loads [url]. */
    open fun initAgentWeb(parent: ViewGroup, url: String) {
        mAgentWeb = AgentWeb.with(_mActivity)
                .setAgentWebParent(parent, LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(ContextCompat.getColor(_mActivity, R.color.colorAccent), 0)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url)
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
        mAgentWeb = null
        super.onDestroyView()
    }
}
