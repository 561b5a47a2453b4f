/*
 * Starts an XUpdate check against a fixed update URL, styled with the app's update theme color and
 * top banner image.
 */
package com.selritra.utils;

import android.content.Context;

import com.xuexiang.xupdate.XUpdate;
import com.selritra.R;

public class UpdateUtils {

  public static void update(Context context) {
        XUpdate.newBuild(context)
                .updateUrl("https://app-updates.example")
                .themeColor(ValuesUtils.getColor(context,R.color. update_theme_color))
                .topResId(R.mipmap.bg_update_top)
                .update();
  }

}
