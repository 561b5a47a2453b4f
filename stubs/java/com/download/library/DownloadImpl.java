// Stand-in for AgentWeb's downloader (com.download.library), which is not served here; written from BaseWebActivity's calls.
package com.download.library;

import android.content.Context;

/** Stand-in for com.download.library's DownloadImpl: the entry point that makes download requests. */
public class DownloadImpl {

    private static DownloadImpl instance;
    private final Context context;

    private DownloadImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadImpl getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadImpl(context);
        }
        return instance;
    }

    public ResourceRequest url(String url) {
        return new ResourceRequest(context, url);
    }
}
