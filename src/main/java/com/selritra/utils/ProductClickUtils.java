package com.selritra.utils;

import com.selritra.entity.HomeData;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's products (HomeFragment fills pList), looked up by id from the web page.
 */
public class ProductClickUtils {

    public static List<HomeData.ProductListBean> pList = new ArrayList<>();

    public static HomeData.ProductListBean getProduct(int id) {
        for (HomeData.ProductListBean bean : pList) {
            if (bean.getId() == id) {
                return bean;
            }
        }
        return null;
    }
}
