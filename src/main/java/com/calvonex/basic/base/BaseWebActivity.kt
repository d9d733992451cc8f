package com.calvonex.basic.base

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import android.widget.LinearLayout
import com.calvonex.basic.R
import com.just.agentweb.AgentWeb

/**
 * A screen that shows a web page: [initAgentWeb] builds the web view into a container of its layout.
 */
abstract class BaseWebActivity : BaseActivity() {

    /** Null until [initAgentWeb] runs: some screens never show a page, others only after a reply. */
    private var mAgentWeb: AgentWeb? = null

    /** Builds the web view into [parent] and loads [url]. */
    open fun initAgentWeb(parent: ViewGroup, url: String) {
        // A second call replaces the reference; only the latest web view then gets lifecycle
        // calls.
        mAgentWeb = loadAgentWeb(parent, url)
    }

    override fun onResume() {
        // Null-safe, so screens that never call initAgentWeb pass straight through.
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }
}

/** Builds AgentWeb's web view into [parent] of this screen and loads [url]. */
internal fun Activity.loadAgentWeb(parent: ViewGroup, url: String): AgentWeb =
        AgentWeb.with(this)
                .setAgentWebParent(parent, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(ContextCompat.getColor(this, R.color.colorAccent), 0)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url)
