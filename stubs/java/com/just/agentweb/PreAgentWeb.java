// Stand-in for AgentWeb 4.x (com.just.agentweb): a built AgentWeb before its first page.
package com.just.agentweb;

import android.webkit.WebSettings;

/** The built web view: ready() sets it up, go(url) loads the first page. */
public final class PreAgentWeb {

    private final AgentWeb agentWeb;
    private boolean ready;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    /** Turns on JavaScript and DOM storage, as web pages expect. */
    public PreAgentWeb ready() {
        if (!ready) {
            WebSettings settings = agentWeb.getWebCreator().getWebView().getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            ready = true;
        }
        return this;
    }

    /** Loads the url and hands back the AgentWeb. */
    public AgentWeb go(String url) {
        ready();
        agentWeb.getWebCreator().getWebView().loadUrl(url);
        return agentWeb;
    }
}
