/*
 * Every public method ends in the same short toast; the error, warning, info and success variants
 * differ only in name.
 */
package com.selritra.utils;

import android.widget.Toast;

import com.selritra.Apps;

/**
 * Short toasts through the application's context.
 */
public class ToastUtils {

    public static void showErrorToast(String text) {
        show(text);
    }

    /**
     * Resolves the string resource through the application context before showing it.
     */
    public static void showErrorToast(int resId) {
        show(Apps.getApps().getString(resId));
    }

    public static void showWarningToast(String text) {
        show(text);
    }

    public static void showInfoToast(String text) {
        show(text);
    }

    public static void showSuccessToast(String text) {
        show(text);
    }

    private static void show(String text) {
        // Uses the Application from Apps, so no activity is needed, but Apps.onCreate must have
        // run.
        Toast.makeText(Apps.getApps(), text, Toast.LENGTH_SHORT).show();
    }
}
