/*
 * Presents a customer-service page with two entries: one opens a web chat page in WebViewActivity,
 * and the other opens FeedBackActivity with the "isTS" extra set to "1". It sends no requests, so
 * its network callbacks do nothing.
 */
package com.selritra.ui.shopmain.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selritra.R;
import com.selritra.base.BaseFragment;
import com.selritra.ui.WebViewActivity;
import com.selritra.ui.mine.FeedBackActivity;
import com.selritra.utils.Type;

/**
 * @Desciption 客服页面
 */
public class ShopCSFragment extends BaseFragment {

    @Override
    protected int setContentView() {
        return R.layout.fragment_cs_shop;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTranslucentForImageView(true, getTitleBar());
		Type.setStatusBarTextColor(getActivity(), true);
        getTitleBar().setTitle("客服");
        // Hides the title bar's left view, so the title bar offers no back action on this page.
        getTitleBar().getLeftView().setVisibility(View.GONE);
    }

    @Override
    protected void initData(View view) {
    }

    @Override
    protected void setListener(View view) {
        view.findViewById(R.id.kf).setOnClickListener(v -> openWeb("https://chatbot.aliyuncs.com/intl/index.htm?locale=zh-CN&from=CHATBOT_ID_PLACEHOLDER"));
        view.findViewById(R.id.wt).setOnClickListener(v -> startActivity(new Intent(getActivity(),FeedBackActivity.class).putExtra("isTS","1")));
    }

    /**
     * Passes the page address to WebViewActivity under the "url" key.
     */
    private void openWeb(String url) {
        startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", url));
    }

    @Override
    public void onSuccess(int requestCode, String result) {

    }

    @Override
    public void onError(int requestCode, Throwable error) {
    }

    @Override
    public void onFinished(int requestCode) {
    }

    @Override
    public void onNoNetwork(int requestCode) {
    }
}
