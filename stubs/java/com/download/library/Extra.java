// Stand-in for AgentWeb's downloader (com.download.library), which is not served here; written from BaseWebActivity's calls.
package com.download.library;

import java.io.File;

/** Stand-in for com.download.library's Extra: what a download is about (its URL and target file). */
public class Extra {

    private final String url;
    private final File file;

    Extra(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }
}
