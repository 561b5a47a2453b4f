/*
 * Data holder for the home screen: two product lists of one shared type and a list of banners, all
 * read through getters. Only a product's is_click can be changed after the object is filled, so a
 * click can be recorded locally. A list that was never set reads as null, not empty.
 */
package com.selritra.entity;

import java.util.List;

public class HomeData {

    private List<ProductListBean> productList;
    /**
     * Same element type as productList; by the is_click comment, entries here are the ones marked
     * -1.
     */
    private List<ProductListBean> fixedList;
    private List<BannerListBean> bannerList;

    public List<ProductListBean> getProductList() {
        return productList;
    }

    public List<ProductListBean> getFixedList() {
        return fixedList;
    }

    public List<BannerListBean> getBannerList() {
        return bannerList;
    }

    public static class ProductListBean {
        private int id;
        private String names;
        private String logo;
        private String links;
        /**
         * money and lower_money are kept as text, so any formatting or arithmetic on them is up to
         * the caller.
         */
        private String money;
        private String lower_money;
        private String main_points;
        // 月利率，例如 "1.5%"
        private String month_rate;
        private String fk_time;
        // 1：联登产品（跳转地址由服务器给出）
        private int joint;
        // 0 未点击，大于 0 已点击，-1 固定产品
        private int is_click;

        public int getId() {
            return id;
        }

        public String getNames() {
            return names;
        }

        public String getLogo() {
            return logo;
        }

        public String getLinks() {
            return links;
        }

        public String getMoney() {
            return money;
        }

        public String getLower_money() {
            return lower_money;
        }

        public String getMain_points() {
            return main_points;
        }

        public String getMonth_rate() {
            return month_rate;
        }

        public String getFk_time() {
            return fk_time;
        }

        public int getJoint() {
            return joint;
        }

        public int getIs_click() {
            return is_click;
        }

        /**
         * The only setter in this file; lets a caller mark a product as clicked (any value above
         * 0) without fetching the list again.
         */
        public void setIs_click(int is_click) {
            this.is_click = is_click;
        }
    }

    public static class BannerListBean {
        private String banner;
        private String title;
        private String links;
        // 1：打开第一个产品，0：打开 links
        private int jump_type;

        public String getBanner() {
            return banner;
        }

        public String getTitle() {
            return title;
        }

        public String getLinks() {
            return links;
        }

        public int getJump_type() {
            return jump_type;
        }
    }
}
