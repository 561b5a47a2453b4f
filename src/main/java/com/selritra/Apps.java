/*
 * Application subclass that, when the process starts, keeps itself in a static field, starts
 * xUtils and opens the USER preference store.
 */
package com.selritra;

import android.app.Application;

import com.selritra.preference.ConfigManager;
import com.selritra.preference.PreferenceName;

import org.xutils.x;

public class Apps extends Application {

    private static Apps apps;

    /**
     * 用户配置（UserUtils 通过它读写登录信息）
     */
    public static ConfigManager userConfig;

    public static Apps getApps() {
        return apps;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getApps() and userConfig are usable only after onCreate has run and are
        // null before it.
        apps = this;
        x.Ext.init(this);
        userConfig = ConfigManager.getInstance(this, PreferenceName.USER);
    }
}
