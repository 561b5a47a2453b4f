package com.selritra.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * With a full-screen (translucent status bar) window, adjustResize does not shrink the content
 * when the keyboard opens. This sets the content's height to the visible frame while the keyboard
 * covers more than a quarter of the window, and back to match_parent when it closes.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View child = content == null ? null : content.getChildAt(0);
        if (child == null) return;
        int[] lastHeight = {-1};
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            child.getWindowVisibleDisplayFrame(r);
            int full = child.getRootView().getHeight();
            int[] loc = new int[2];
            content.getLocationOnScreen(loc);
            int height = full - r.bottom > full / 4 ? r.bottom - loc[1] : ViewGroup.LayoutParams.MATCH_PARENT;
            if (height == lastHeight[0]) return;
            lastHeight[0] = height;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            lp.height = height;
            child.requestLayout();
        });
    }
}
