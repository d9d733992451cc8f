// Stand-in for AgentWeb 4.x (com.just.agentweb): the host's lifecycle passed on to the WebView.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

/** Call from the host's onResume, onPause and onDestroy. */
public final class WebLifeCycle {

    private final WebView webView;

    WebLifeCycle(WebView webView) {
        this.webView = webView;
    }

    /** Resumes the page and the WebView timers. */
    public void onResume() {
        webView.onResume();
        webView.resumeTimers();
    }

    /** Pauses the page and the WebView timers. */
    public void onPause() {
        webView.onPause();
        webView.pauseTimers();
    }

    /** Takes the WebView out of its layout and destroys it. */
    public void onDestroy() {
        if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
