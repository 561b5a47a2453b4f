// Stand-in for the AgentWeb library (com.just.agentweb), which is not served here; written from BaseWebActivity's calls.
package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebView;

/** Stand-in for AgentWeb's WebListenerManager: installs the WebView's download listener. */
public interface WebListenerManager {

    WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener);
}
