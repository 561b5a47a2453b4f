package com.selritra.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class Type {

    /**
     * dark true: dark status bar icons (light status bar); false: light icons. Other system UI
     * flags are kept.
     */
    public static void setStatusBarTextColor(Activity activity, boolean dark) {
        if (activity == null || activity.getWindow() == null) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getMyDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getMyDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
