package com.selritra.ui.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

/**
 * Follows the keyboard's height; while it is open and covers the focused input, the content is
 * moved up just enough to keep that input above it, and back down when it closes.
 */
public class KeyBoardListener {
    private final Activity activity;

    private KeyBoardListener(Activity activity) {
        this.activity = activity;
    }

    public static KeyBoardListener getInstance(Activity activity) {
        return new KeyBoardListener(activity);
    }

    public void init() {
        View content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            content.getWindowVisibleDisplayFrame(r);
            int full = content.getRootView().getHeight();
            View focus = activity.getCurrentFocus();
            float shift = 0;
            if (full - r.bottom > full / 4 && focus instanceof EditText) {
                int[] loc = new int[2];
                focus.getLocationOnScreen(loc);
                // position without the current shift
                int bottom = loc[1] - (int) content.getTranslationY() + focus.getHeight();
                shift = Math.min(0, r.bottom - bottom);
            }
            if (content.getTranslationY() != shift) content.setTranslationY(shift);
        });
    }
}
