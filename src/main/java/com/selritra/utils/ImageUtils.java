package com.selritra.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ImageUtils {

    /**
     * Loads url into the view; an empty url loads nothing.
     */
    public static void setImageForX(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) return;
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * As above, with the corners rounded by the dimen resource radiusDimen.
     */
    public static void setImageForX(ImageView imageView, String url, int radiusDimen) {
        if (TextUtils.isEmpty(url)) return;
        int radius = imageView.getResources().getDimensionPixelSize(radiusDimen);
        if (radius <= 0) {
            setImageForX(imageView, url);
            return;
        }
        Glide.with(imageView).load(url).transform(new RoundedCorners(radius)).into(imageView);
    }
}
