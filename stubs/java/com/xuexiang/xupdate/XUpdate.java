// Stand-in for XUpdate (com.xuexiang.xupdate), which is not served here; written from the calls in LoginActivity, MainActivity, ShopMainActivity and UpdateUtils.
package com.xuexiang.xupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.PackageInfoCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for XUpdate (com.xuexiang.xupdate): asks the update address for
 * {"Code":0,"VersionCode":..,"VersionName":"..","ModifyContent":"..","DownloadUrl":".."} and, when VersionCode is
 * above the app's own, offers the new version in a dialog. 升级 hands its DownloadUrl to the system
 * in a view intent; downloading and installing the apk are the device's part.
 */
public class XUpdate {

    private static final String TAG = "XUpdate";

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String updateUrl;
        private boolean isGet = true;
        private int themeColor;
        private int topResId;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        /** true (default): GET; false: POST. */
        public Builder isGet(boolean isGet) {
            this.isGet = isGet;
            return this;
        }

        /** Colour of the dialog's buttons. */
        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        /** Icon of the dialog. */
        public Builder topResId(int topResId) {
            this.topResId = topResId;
            return this;
        }

        public void update() {
            new Thread(() -> {
                try {
                    JSONObject json = new JSONObject(request());
                    long versionCode = json.getLong("VersionCode");
                    long current = PackageInfoCompat.getLongVersionCode(
                            context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
                    // Only Code and VersionCode decide here, and any UpdateStatus field is
                    // ignored, so every newer version can be cancelled; XUpdate's default parser
                    // reads UpdateStatus to tell no update, an optional update and a forced update
                    // apart.
                    if (json.optInt("Code", 0) != 0 || versionCode <= current) {
                        Log.i(TAG, "no update: Code " + json.optInt("Code", 0) + ", VersionCode " + versionCode + ", app " + current);
                        return;
                    }
                    String versionName = json.optString("VersionName");
                    String notes = json.optString("ModifyContent");
                    String downloadUrl = json.optString("DownloadUrl");
                    new Handler(Looper.getMainLooper()).post(() -> show(versionName, notes, downloadUrl));
                } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
                    Log.w(TAG, "update check failed: " + updateUrl, e);
                }
            }, "xupdate").start();
        }

        private String request() throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(updateUrl).openConnection();
            try {
                conn.setConnectTimeout(15 * 1000);
                conn.setReadTimeout(15 * 1000);
                if (!isGet) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.getOutputStream().close();
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        }

        private void show(String versionName, String notes, String downloadUrl) {
            if (!(context instanceof Activity)) {
                Log.w(TAG, "not an activity, no dialog: " + context);
                return;
            }
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // 升级 only passes DownloadUrl to whichever app views it, whereas XUpdate downloads the
            // apk itself while showing progress and then starts its install.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle("是否升级到" + versionName + "版本？")
                    .setMessage(notes)
                    .setPositiveButton("升级", (d, which) ->
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))))
                    .setNegativeButton("取消", null);
            // Used here as the dialog's title icon, whereas XUpdate draws topResId as the picture
            // across the top of its own prompt.
            if (topResId != 0) {
                builder.setIcon(topResId);
            }
            AlertDialog dialog = builder.show();
            if (themeColor != 0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(themeColor);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(themeColor);
            }
        }
    }
}
