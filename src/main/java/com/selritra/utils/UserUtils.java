/*
 * Keeps the current session in Apps.userConfig under three keys: "systems", "user" and "my_token".
 * SystemData and UserBean are written as Gson JSON and parsed again on every read, so each getter
 * returns a new object, and removal writes null under the key. The login checks rely on getToken
 * and getUserInfo, and can also open LoginActivity when the caller asks for it.
 */
package com.selritra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.selritra.Apps;
import com.selritra.R;
import com.selritra.entity.SystemData;
import com.selritra.entity.UserData;
import com.selritra.ui.login.LoginActivity;

public class UserUtils {
    public static void saveSystem(String systems) {
        Apps.userConfig.put("systems", systems);
    }


    /**
     * Returns null when the config store is null or the stored JSON is empty or only whitespace;
     * otherwise it parses a fresh SystemData.
     */
    public static SystemData getSystem() {
        if (Apps.userConfig != null) {
            String systems = Apps.userConfig.getString("systems");
            if (StringUtils.isNotEmptyWithTrim(systems)) {
                return new Gson().fromJson(systems, SystemData.class);
            }
        }
        return null;
    }

    public static void  removeSystem() {
         Apps.userConfig.put("systems",null);
    }


    public static boolean isSystem() {
       return StringUtils.isNotEmptyString(Apps.userConfig.getString("systems"));
    }

    public static void saveInfo(UserData.UserBean userInfo) {
        Apps.userConfig.put("user", new Gson().toJson(userInfo));
    }

    /**
     * 保存 登录令牌
     *
     * @param token 当前登录用户的token
     */
    public static void saveToken(String token) {
        Apps.userConfig.put("my_token", token);
    }

    /**
     * 判断是否为VIP用户
     *
     * @return 是否为VIP用户
     */
    public static boolean isVIP() {
        // getUserInfo runs twice here, so the stored JSON is parsed twice; a user counts as VIP
        // only when getVip() is above zero.
        return getUserInfo() != null && getUserInfo().getVip() > 0;
    }


    /***
     * 删除保存的用户信息
     */
    public static void removeCurrentUserInfo() {
        Apps.userConfig.put("user", null);
    }

    /***
     * 删除保存的令牌信息
     */
    public static void removeCurrentToken() {
        Apps.userConfig.put("my_token", null);
    }

    /**
     * Clears the token and the user record but leaves the "systems" entry in place.
     */
    public static void removeAll() {
        removeCurrentToken();
        removeCurrentUserInfo();
    }

    /**
     * 获取权益token
     *
     * @return 权益token
     */
    public static String getToken() {
        if (Apps.userConfig != null) {
            String token = Apps.userConfig.getString("my_token");
            // A token made only of whitespace counts as absent, so callers get null rather than a
            // blank string.
            if (StringUtils.isNotEmptyWithTrim(token) ) {
                return token;
            }
        }
        return null;
    }

    /**
     * 获取当前用户在本地所有信息
     *
     * @return 当前用户的所有信息
     */
    public static UserData.UserBean getUserInfo() {
        if (Apps.userConfig != null) {
            String userJson = Apps.userConfig.getString("user");
            if (StringUtils.isNotEmptyWithTrim(userJson)) {
                return new Gson().fromJson(userJson, UserData.UserBean.class);
            }
        }
        return null;
    }



    /**
     * 判断是否为登录用户
     *
     * @param context
     * @param showLoginView 是否显示登录页面
     * @return 是否为登录用户
     */
    public static boolean isLogin(Context context, boolean showLoginView) {
        // Either source is enough: a separately saved token, or a saved user object that carries
        // its own token.
        if (StringUtils.isNotEmptyWithTrim(getToken()) || (getUserInfo() != null && StringUtils.isNotEmptyString(getUserInfo().getToken()))) {
            return true;
        } else {
            if (showLoginView) {
                // LoginActivity can be started from any Context, but the slide animation is
                // applied only when the context is an Activity.
                context.startActivity(new Intent(context, LoginActivity.class));
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                }
            }
            return false;
        }
    }

    /**
     * 判断是否为登录用户
     *
     * @param showLoginView 是否显示登录页面
     * @return 是否为登录用户
     */
    public static boolean isLogin(Context context, boolean showLoginView, int code) {
        if (StringUtils.isNotEmptyWithTrim(getToken()) || (getUserInfo() != null && StringUtils.isNotEmptyString(getUserInfo().getToken()))

        ) {
            return true;
        } else {
            if (showLoginView) {
                // This variant returns a result to the caller, with code as the request code; if
                // the context is not an Activity, nothing is launched even when showLoginView is
                // true.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), code);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                }
            }
            return false;
        }
    }
}
