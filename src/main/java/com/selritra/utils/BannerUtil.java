package com.selritra.utils;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

/**
 * Fills a Banner with images and titles and starts it turning.
 */
public class BannerUtil {

    /**
     * urls and titles go together by index; a tap on an image gives its index to listener.
     */
    public static void addBanner(Banner banner, List<String> urls, List<String> titles, OnBannerListener listener) {
        banner.setOnBannerListener(listener)
                .setImages(urls, titles, ImageUtils::setImageForX)
                .startAutoPlay();
    }
}
