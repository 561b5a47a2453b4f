/*
 * Asks the user to confirm a pending permission request. The message is a resource string followed
 * by the readable name of each requested permission, one per line. The dialog cannot be cancelled,
 * so the request stays pending until one of the two buttons is pressed.
 */
package com.selritra.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.selritra.R;

import java.util.List;

/**
 * <p>Dialog to display the rationale to users.</p>
 */

public final class DefaultRationale implements Rationale {

    @Override
    public void showRationale(final Context context, List<String> permissions, final RequestExecutor executor) {
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = context.getResources().getString(R.string.message_permission_rationale) + "\n" + TextUtils.join("\n", permissionNames);

        AlertDialog.newBuilder(context)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resumes the held request, so the system permission prompt can follow.
                        executor.execute();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends the request without asking, so the caller receives its denied
                        // result.
                        executor.cancel();
                    }
                })
                .show();
    }
}
