package com.selritra.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selritra.R;
import com.selritra.base.BaseActivity;
import com.selritra.ui.WebViewActivity;
import com.selritra.utils.StringUtils;

import java.util.Calendar;

public class AboutUsActivity extends BaseActivity {
    private boolean isAU=false;

    @Override
    protected int setContentView() {
        // isAU is true only when the "isAU" extra exists and is non-empty, and initView and
        // initListener both read it.
        isAU=getIntent()!=null&& StringUtils.isNotEmptyString(getIntent().getStringExtra("isAU"));
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initView() {
        setStatusBarColorChild(titleBar);
        titleBar.setTitle("关于我们");
        TextView bottom_text=findViewById(R.id.bottom_text);
        if (isAU){
            findViewById(R.id.group3).setVisibility(View.GONE);
            // The range starts at 2020 and ends at the device's current calendar year.
            bottom_text.setText("Copyright © 2020-"+Calendar.getInstance().get(Calendar.YEAR) + "\n" +
                    "示例应用");
        }else{
            findViewById(R.id.group3).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        // While isAU is set, group3 is hidden, so the disclaimer listener cannot be reached; the
        // other two rows pick their URL by the flag.
        findViewById(R.id.group1).setOnClickListener(v -> openWeb("注册协议",isAU?"https://app.example/regxy_a.html":"https://app.example/register.html"));
        findViewById(R.id.group2).setOnClickListener(v -> openWeb("隐私协议",isAU?"https://app.example/privacyxy_a.html":"https://app.example/privacy.html"));
        findViewById(R.id.group3).setOnClickListener(v -> openWeb("免责声明","https://app.example/service.html"));
    }

    @Override
    protected void initData() {

    }

    /**
     * WebViewActivity receives the page title and address as the "title" and "url" extras.
     */
    private void openWeb(String title, String url) {
        startActivity(new Intent(this, WebViewActivity.class).putExtra("title", title).putExtra("url", url));
    }
}
