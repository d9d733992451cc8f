// Stand-in for AgentWeb 4.x (com.just.agentweb): builds a WebView with a top progress bar into a parent view.
package com.just.agentweb;

import android.app.Activity;
import android.support.annotation.ColorInt;
import android.view.ViewGroup;

/**
 * A WebView placed in a parent of the caller's, built through the chain
 * with(activity).setAgentWebParent(..).useDefaultIndicator(..).setSecurityType(..).createAgentWeb().ready().go(url).
 */
public final class AgentWeb {

    /** How strictly JavaScript bridges are checked; no bridge is added here, so both behave the same. */
    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final WebCreator webCreator;
    private final WebLifeCycle webLifeCycle;

    AgentWeb(WebCreator webCreator) {
        this.webCreator = webCreator;
        this.webLifeCycle = new WebLifeCycle(webCreator.getWebView());
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    /** The WebView and the layout around it. */
    public WebCreator getWebCreator() {
        return webCreator;
    }

    /** Passes the host's resume, pause and destroy on to the WebView. */
    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    /** First step: where the web view goes. */
    public static final class AgentBuilder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;
        int indicatorColor;
        int indicatorHeightDp;
        SecurityType securityType = SecurityType.DEFAULT_CHECK;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return new IndicatorBuilder(this);
        }
    }

    /** Second step: the progress bar along the top of the page. */
    public static final class IndicatorBuilder {
        private final AgentBuilder builder;

        IndicatorBuilder(AgentBuilder builder) {
            this.builder = builder;
        }

        /** A progress bar in this colour, heightDp high (0: the default 3dp). */
        public CommonBuilder useDefaultIndicator(@ColorInt int color, int heightDp) {
            builder.indicatorColor = color;
            builder.indicatorHeightDp = heightDp;
            return new CommonBuilder(builder);
        }
    }

    /** Last step: the remaining settings, then the build. */
    public static final class CommonBuilder {
        private final AgentBuilder builder;

        CommonBuilder(AgentBuilder builder) {
            this.builder = builder;
        }

        public CommonBuilder setSecurityType(SecurityType securityType) {
            builder.securityType = securityType;
            return this;
        }

        /** Creates the WebView and its progress bar and adds them to the parent. */
        public PreAgentWeb createAgentWeb() {
            WebCreator creator = new WebCreator(builder.activity, builder.indicatorColor, builder.indicatorHeightDp);
            builder.parent.addView(creator.getWebParentLayout(), builder.layoutParams);
            return new PreAgentWeb(new AgentWeb(creator));
        }
    }
}
