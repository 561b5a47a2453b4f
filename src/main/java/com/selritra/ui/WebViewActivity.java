/*
 * Web page screen that sets the base popup flag during init.
 */
package com.selritra.ui;

import com.selritra.base.BaseWebActivity;

public class WebViewActivity extends BaseWebActivity {

    @Override
    public void init() {
        isShowPop = true;
    }
}
