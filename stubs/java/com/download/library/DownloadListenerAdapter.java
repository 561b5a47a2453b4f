// Stand-in for AgentWeb's downloader (com.download.library), which is not served here; written from BaseWebActivity's calls.
package com.download.library;

import android.net.Uri;

/**
 * Stand-in for com.download.library's DownloadListenerAdapter: callbacks of one download, all on
 * the main thread, in the order onStart, onProgress (repeatedly), onResult. They do nothing here.
 */
public class DownloadListenerAdapter implements DownloadingListener {

    /** Called once the server answered; the values come from its reply (-1 / null when not given). */
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    /** loaded and length in bytes, usedTime in ms since the start. */
    @Override
    public void onProgress(String url, long loaded, long length, long usedTime) {
    }

    /** throwable: null on success. path: the file's Uri. */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
