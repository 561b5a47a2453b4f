/*
 * One mall category: a name and its goods. Only ListBean is Serializable, so a single item can
 * travel in an Intent or Bundle while the category itself cannot.
 */
package com.selritra.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商城分类及其商品
 */
public class MallItem {

    private String name;
    private List<ListBean> list;

    public String getName() {
        return name;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String title;
        private String cover;
        private String price;
        /**
         * sell_num is an int, but price is text and needs parsing before any arithmetic.
         */
        private int sell_num;

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getPrice() {
            return price;
        }

        public int getSell_num() {
            return sell_num;
        }
    }
}
