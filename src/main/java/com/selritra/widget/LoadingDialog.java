package com.selritra.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selritra.R;

/**
 * Modal progress dialog with a message (hidden while empty). Touches outside do not close it.
 * Showing is skipped once the owning activity is finishing; calls from other threads run on the
 * main thread.
 */
public class LoadingDialog extends Dialog {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TextView tvMsg;
    private Activity activity;

    public LoadingDialog(Context context, String msg) {
        super(context);
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) activity = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        tvMsg = findViewById(R.id.tv_msg);
        setMsg(msg);
    }

    public void setMsg(String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(() -> setMsg(msg));
            return;
        }
        tvMsg.setText(msg);
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(this::show);
            return;
        }
        if (isShowing() || (activity != null && (activity.isFinishing() || activity.isDestroyed()))) return;
        super.show();
    }

    @Override
    public void dismiss() {
        if (!isShowing()) return;
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // the window was already removed with its destroyed activity
        }
    }
}
