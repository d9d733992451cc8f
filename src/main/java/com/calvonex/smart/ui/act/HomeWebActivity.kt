/*
 * Shows a single web page under a title bar with a back button. open() puts the title and URL into
 * intent extras, and initUIData reads them back, sets the title and hands the URL to initAgentWeb.
 * initAgentWeb builds an AgentWeb view inside webContainer and starts loading the page. The
 * lifecycle overrides pass resume, pause and destroy on to that AgentWeb instance, so initAgentWeb
 * must have run before the first onResume.
 */
package com.calvonex.smart.ui.act

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.webkit.WebView
import android.widget.LinearLayout
import com.calvonex.basic.base.BaseActivity
import com.calvonex.smart.R
import com.jaeger.library.StatusBarUtil
import com.just.agentweb.AgentWeb
import kotlinx.android.synthetic.main.activity_home_web.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity

class HomeWebActivity : BaseActivity() {

    companion object {
        private const val TITLE = "HomeWebActivity:TITLE"
        private const val URL = "HomeWebActivity:URL"

        fun open(context: Context, title: String, url: String) {
            context.startActivity<HomeWebActivity>(TITLE to title, URL to url)
        }
    }

    private lateinit var mAgentWeb: AgentWeb
    private lateinit var mWebView: WebView

    override fun getLayoutId(): Int {
        return R.layout.activity_home_web
    }

    override fun initUIData() {
        // Makes the status bar translucent with an alpha of 0, so the layout draws underneath it.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)

        ivLeft.setOnClickListener { finish() }
        ivLeft.imageResource = R.mipmap.ic_back

        val url = intent.getStringExtra(URL)

        tvTitle.text = intent.getStringExtra(TITLE)

        initAgentWeb(url)
    }

    private fun initAgentWeb(url: String) {
        // Fills webContainer, shows the default progress indicator in the accent colour and starts
        // loading url once the view is ready.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                //使用默认进度条
                .useDefaultIndicator(ContextCompat.getColor(this, R.color.colorAccent), 0)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url)

        // The WebView only exists after createAgentWeb(), so overscroll and background settings
        // are applied afterwards.
        mWebView = mAgentWeb.webCreator.webView
        mWebView.overScrollMode = WebView.OVER_SCROLL_NEVER
        // Clears all three layers (container, WebView and AgentWeb parent) so that whatever is
        // behind them shows through until the page paints.
        webContainer.setBackgroundColor(Color.TRANSPARENT)
        mWebView.setBackgroundColor(Color.TRANSPARENT)
        mAgentWeb.webCreator.webParentLayout.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onResume() {
        // Forwards to the web view before super; if mAgentWeb was never assigned, the lateinit
        // access throws here.
        mAgentWeb.webLifeCycle.onResume()//恢复
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()//暂停
        super.onPause()
    }

    override fun onDestroy() {
        // Lets AgentWeb tear down its web view before the activity is destroyed.
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }
}
