// Stand-in for AgentWeb's downloader (com.download.library), which is not served here; written from BaseWebActivity's calls.
package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for com.download.library's ResourceRequest: one file download, fetched with
 * HttpURLConnection on a background thread into the app's external Download folder, callbacks
 * posted to the main thread. No notification is shown and the file is not opened.
 */
public class ResourceRequest {

    private final Context context;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private long progressInterval = 1000;
    private int retry;
    private long blockMaxTime = 60 * 1000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    ResourceRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** Progress at most every 100 ms instead of every second. */
    public ResourceRequest quickProgress() {
        progressInterval = 100;
        return this;
    }

    /** An empty name is skipped. */
    public ResourceRequest addHeader(String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            headers.put(name, value);
        }
        return this;
    }

    /** Accepted; this stand-in shows no download notification. */
    public ResourceRequest setEnableIndicator(boolean enable) {
        return this;
    }

    /** Accepted; this stand-in does not open the file when done (the device's part). */
    public ResourceRequest autoOpenIgnoreMD5() {
        return this;
    }

    /** A failed fetch is tried again up to retry times. */
    public ResourceRequest setRetry(int retry) {
        this.retry = retry;
        return this;
    }

    /** Longest wait for data, in ms (read timeout). */
    public ResourceRequest setBlockMaxTime(long blockMaxTime) {
        this.blockMaxTime = blockMaxTime;
        return this;
    }

    public void enqueue(DownloadListenerAdapter listener) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(dir, TextUtils.isEmpty(name) ? "download" : name);
        Extra extra = new Extra(url, file);
        new Thread(() -> {
            Throwable error = null;
            boolean[] started = {false};
            for (int attempt = 0; attempt <= retry; attempt++) {
                try {
                    fetch(file, extra, listener, started);
                    error = null;
                    break;
                } catch (IOException | RuntimeException e) {
                    Log.w("DownloadImpl", "attempt " + (attempt + 1) + " failed: " + url, e);
                    error = e;
                    file.delete();
                }
            }
            Throwable result = error;
            mainHandler.post(() -> listener.onResult(result, Uri.fromFile(file), url, extra));
        }, "download").start();
    }

    private void fetch(File file, Extra extra, DownloadListenerAdapter listener, boolean[] started) throws IOException {
        long begin = System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout((int) Math.min(blockMaxTime, Integer.MAX_VALUE));
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long length = conn.getContentLengthLong();
            if (!started[0]) {
                started[0] = true;
                String userAgent = headers.get("User-Agent");
                String disposition = conn.getHeaderField("Content-Disposition");
                String mimetype = conn.getContentType();
                mainHandler.post(() -> listener.onStart(url, userAgent, disposition, mimetype, length, extra));
            }
            File dir = file.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long loaded = 0;
            long lastReport = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    loaded += n;
                    long now = System.currentTimeMillis();
                    if (length > 0 && now - lastReport >= progressInterval) {
                        lastReport = now;
                        postProgress(listener, loaded, length, now - begin);
                    }
                }
            }
            if (length > 0 && loaded != length) {
                throw new IOException("got " + loaded + " of " + length + " bytes");
            }
            if (loaded > 0) {
                postProgress(listener, loaded, loaded, System.currentTimeMillis() - begin);
            }
        } finally {
            conn.disconnect();
        }
    }

    private void postProgress(DownloadListenerAdapter listener, long loaded, long length, long usedTime) {
        mainHandler.post(() -> listener.onProgress(url, loaded, length, usedTime));
    }
}
