/*
 * Shows a dialog for permissions that the prompt can no longer grant and lets the user go to the
 * setting screen or give up. It takes the context in its constructor and uses it both to build the
 * message and to get the setting service. The message matches the rationale dialog: a resource
 * string, then one permission name per line.
 */
package com.selritra.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.SettingService;
import com.selritra.R;

import java.util.List;

/**
 * <p>Permission setting page.</p>
 */

public final class PermissionSetting {

    /**
     * Context used for resources, for the dialog and for the setting service. It is set once and
     * never replaced.
     */
    private final Context mContext;

    public PermissionSetting(Context context) {
        this.mContext = context;
    }

    /**
     * Show authorization settings dialog.
     */
    public void showSetting(List<String> permissions) {
        List<String> permissionNames = Permission.transformText(mContext, permissions);
        String message = mContext.getResources().getString(R.string.message_permission_rationale) + "\n" + TextUtils.join("\n", permissionNames);

        // Fetched before the dialog is built so that both button listeners capture the same
        // service instance.
        final SettingService settingService = AndPermission.permissionSetting(mContext);
        AlertDialog.newBuilder(mContext)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands control to the setting service.
                        settingService.execute();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tells the setting service the user declined, so it does not wait for a
                        // return from settings.
                        settingService.cancel();
                    }
                })
                .show();
    }
}
