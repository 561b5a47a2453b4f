// Stand-in for AgentWeb's downloader (com.download.library), which is not served here; written from BaseWebActivity's calls.
package com.download.library;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Stand-in for com.download.library's DownloadingListener: the progress callback and its MainThread marker. */
public interface DownloadingListener {

    /** Marks a callback that runs on the main thread (every callback here does). */
    @Target(ElementType.METHOD)
    @interface MainThread {
    }

    @MainThread
    void onProgress(String url, long loaded, long length, long usedTime);
}
