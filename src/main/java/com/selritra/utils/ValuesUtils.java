/*
 * Thin wrappers that read strings, colours and dimensions from resources; getColor goes through
 * ContextCompat to work across API levels.
 */
package com.selritra.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ValuesUtils {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * 尺寸（像素）
     */
    public static int getDimen(Context context, int resId) {
        // Rounds to whole pixels, and a nonzero size never comes back as 0.
        return context.getResources().getDimensionPixelSize(resId);
    }
}
