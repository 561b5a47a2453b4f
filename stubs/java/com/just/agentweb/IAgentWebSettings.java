// Stand-in for the AgentWeb library (com.just.agentweb), which is not served here; written from BaseWebActivity's calls.
package com.just.agentweb;

import android.webkit.WebView;

/** Stand-in for AgentWeb's IAgentWebSettings: settings AgentWeb applies to its WebView. */
public interface IAgentWebSettings {

    void toSetting(WebView webView);
}
