// Stand-in for the yanzhenjie AlertDialog library (com.yanzhenjie.alertdialog), written from this app's callers.
package com.yanzhenjie.alertdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * A shown dialog, backed by androidx's AlertDialog. Build it with {@link #newBuilder(Context)}.
 */
public class AlertDialog {

    private final androidx.appcompat.app.AlertDialog mDialog;

    private AlertDialog(androidx.appcompat.app.AlertDialog dialog) {
        mDialog = dialog;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** The button for DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE / BUTTON_NEUTRAL. */
    public Button getButton(int which) {
        return mDialog.getButton(which);
    }

    public static class Builder {

        private final androidx.appcompat.app.AlertDialog.Builder mBuilder;

        Builder(Context context) {
            mBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
        }

        public Builder setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        /** Creates and shows the dialog. */
        public AlertDialog show() {
            return new AlertDialog(mBuilder.show());
        }
    }
}
