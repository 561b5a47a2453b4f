/*
 * Read-only holder of display texts and image addresses, one getter per field and no setters, so
 * the values are fixed once the instance is filled. Every field is a String, and nothing here
 * supplies a default.
 */
package com.selritra.entity;

/**
 * 全局系统数据（文案与图片地址），由 load_static 返回，保存在 UserUtils。
 */
public class SystemData {

    /**
     * Every field stays null until filled, so a view that shows one of them should be ready for
     * null.
     */
    private String mine_tt4;
    private String new_text2;
    private String new_text3;
    private String new_text4;
    private String new_text5;
    private String new_text6;
    private String new_text7;
    private String new_text8;
    private String home_title_new;
    private String home_top_bg_new;
    private String home_tx1;
    private String home_tx2;
    private String home_tx3;
    private String home_tx4;
    private String home_tx5;
    private String home_tx6;
    private String home_tx7;
    private String home_tx8;
    private String home_tx9;
    private String home_center_tag;

    /**
     * Each getter returns the stored value as it is, with no trimming or fallback text.
     */
    public String getMine_tt4() {
        return mine_tt4;
    }

    public String getNew_text2() {
        return new_text2;
    }

    public String getNew_text3() {
        return new_text3;
    }

    public String getNew_text4() {
        return new_text4;
    }

    public String getNew_text5() {
        return new_text5;
    }

    public String getNew_text6() {
        return new_text6;
    }

    public String getNew_text7() {
        return new_text7;
    }

    public String getNew_text8() {
        return new_text8;
    }

    public String getHome_title_new() {
        return home_title_new;
    }

    public String getHome_top_bg_new() {
        return home_top_bg_new;
    }

    public String getHome_tx1() {
        return home_tx1;
    }

    public String getHome_tx2() {
        return home_tx2;
    }

    public String getHome_tx3() {
        return home_tx3;
    }

    public String getHome_tx4() {
        return home_tx4;
    }

    public String getHome_tx5() {
        return home_tx5;
    }

    public String getHome_tx6() {
        return home_tx6;
    }

    public String getHome_tx7() {
        return home_tx7;
    }

    public String getHome_tx8() {
        return home_tx8;
    }

    public String getHome_tx9() {
        return home_tx9;
    }

    public String getHome_center_tag() {
        return home_center_tag;
    }
}
