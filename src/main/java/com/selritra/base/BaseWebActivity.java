/*
 * Shows a web page in an AgentWeb view placed in the container layout, loading the url and title
 * Intent extras under a title bar. The left title button and the back key first step back through
 * web history. Downloads the page starts go through a custom downloader that reports start,
 * percentage and result in the shared loadingDialog. When history is exhausted, isShowPop is true
 * and a product was found for the pId extra, a bottom popup is shown instead of closing. It lists
 * that product's figures and a computed interest and amount, and its button posts a request, then
 * opens WebViewActivity for the product. Web lifecycle calls are forwarded from onPause, onResume
 * and onDestroy.
 */
package com.selritra.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.jaeger.library.StatusBarUtil;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.WebViewClient;
import com.selritra.R;
import com.selritra.entity.HomeData;
import com.selritra.http.http;
import com.selritra.ui.WebViewActivity;
import com.selritra.ui.listener.KeyBoardListener;
import com.selritra.utils.AndroidBug5497Workaround;
import com.selritra.utils.ImageUtils;
import com.selritra.utils.ProductClickUtils;
import com.selritra.utils.StringUtils;
import com.selritra.utils.ToastUtils;
import com.selritra.utils.UserUtils;
import com.selritra.widget.LoadingDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class BaseWebActivity extends AppCompatActivity {

    protected LoadingDialog loadingDialog;

    protected AgentWeb mAgentWeb;
    private LinearLayout mLinearLayout;
    private String url;
    private String title;
    private TitleBar titleBar;
    /**
     * Defaults to false; the exit popup is reached only while this is true and p is non-null.
     */
    public boolean isShowPop;
    /**
     * Stays -1 when the Intent has no pId extra; then no product lookup happens and p remains
     * null.
     */
    private int pId;

    public void setStatusBarColorChild(View titleBar) {
        StatusBarUtil.setTranslucentForImageView(this, 0, titleBar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pId = getIntent().getIntExtra("pId",-1);
        if(pId != -1){
            p = ProductClickUtils.getProduct(pId);
        }

        // Created before the layout; each download callback replaces its message.
        loadingDialog = new LoadingDialog(this,"开始下载");
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        setContentView(R.layout.activity_web);
        titleBar = findViewById(R.id.titleBar);

        //动态监听键盘的高度
        KeyBoardListener.getInstance(this).init();
        AndroidBug5497Workaround.assistActivity(this);
        //处理状态栏颜色为黑色
        setStatusBarColorChild(titleBar);

        // A missing title is left blank here so onReceivedTitle in mWebChromeClient can fill it
        // from the page.
        titleBar.setTitle(StringUtils.isNotEmptyString(title) ? title : "");
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                // back() returns false when the web view has nothing to go back to; only then is
                // the popup shown or the screen closed, the same rule as onBackPressed.
                if (!mAgentWeb.back()) {
                    if(isShowPop && p != null){
                        showDialog();
                    }else {
                        finish();
                    }
                }
            }
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });

        mLinearLayout = this.findViewById(R.id.container);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Times only the AgentWeb build and the first load call, logged below.
        long lastTime = System.currentTimeMillis();

        // mWebChromeClient and mWebViewClient are field initializers, so they already exist when
        // AgentWeb is built here.
        mAgentWeb = AgentWeb.with(this)//传入 Activity
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.MATCH_PARENT))//传入 AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams
                .useDefaultIndicator()// 使用默认进度条
                .setAgentWebWebSettings(getSettings())// 设置 AgentWebSetting
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1) // 参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()//创建AgentWeb
                .ready()
                .go(url);
        Log.i("Info","init used time:"+(System.currentTimeMillis() - lastTime));


        // Empty hook for subclasses, called after the page load has started.
        init();


    }

    /**
     * 传入分子分母，计算百分比
     *
     * @param progress         分子
     * @param denominator      分母，为0时抛出 RuntimeException
     */
    public String getPercent(long progress, long denominator){
        if(denominator==0){
            throw  new RuntimeException("Divisor cannot be zero");
        }
        // The division is done in float before rounding to two places, and "#%" multiplies by 100
        // with no decimals. Example: 512 of 2048 gives 0.25 and "25%"; 1 of 3 gives 0.33 and
        // "33%".
        double result= new BigDecimal((float) progress / denominator)
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        return new DecimalFormat("#%").format(result);
    }

    public IAgentWebSettings getSettings() {

        return new AbsAgentWebSettings() {
            // Shadows the outer mAgentWeb; filled by bindAgentWebSupport and read in setDownloader
            // for the permission interceptor.
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            /**
             * 使用自定义的 DefaultDownloadImpl，以便监听下载进度和结果
             */
            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                return super.setDownloader(webView,
                        new DefaultDownloadImpl(BaseWebActivity.this, webView, mAgentWeb.getPermissionInterceptor()) {
                            @Override
                            protected ResourceRequest createResourceRequest(String url) {
                                // Each download is built with quick progress callbacks, the
                                // library's own indicator, a retry count of 5 and a block time of
                                // 100 * 1000 ms.
                                return DownloadImpl.getInstance(mContext)
                                        .url(url)
                                        .quickProgress()
                                        .addHeader("", "")
                                        .setEnableIndicator(true)
                                        .autoOpenIgnoreMD5()
                                        .setRetry(5)
                                        .setBlockMaxTime(100 * 1000l);
                            }

                            @Override
                            protected void taskEnqueue(ResourceRequest request) {
                                request.enqueue(new DownloadListenerAdapter() {
                                    @Override
                                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                                        // The same loadingDialog used by pItemClick is reused to
                                        // show download state.
                                        loadingDialog.setMsg("开始下载");
                                        loadingDialog.show();
                                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                                    }

                                    @DownloadingListener.MainThread
                                    @Override
                                    public void onProgress(String url, long loaded, long length, long usedTime) {
                                        // A length of zero or less means the size is unknown, so
                                        // no percentage is appended; this also keeps getPercent
                                        // away from its zero-divisor exception.
                                        loadingDialog.setMsg("下载中..."+ (length > 0 ? getPercent(loaded,length) : ""));
                                        super.onProgress(url, loaded, length, usedTime);
                                    }

                                    @Override
                                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                                        // The message depends on whether throwable is null, and
                                        // dismissal is delayed by 1000 ms so the final message
                                        // stays visible.
                                        loadingDialog.setMsg(throwable == null ? "即将安装" : "下载失败");
                                        new Handler().postDelayed(() -> {
                                            loadingDialog.dismiss();
                                        }, 1000);
                                        return super.onResult(throwable, path, url, extra);
                                    }
                                });
                            }
                        }
                );
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title bar's left button: web history first, then the popup or finish.
        if (!mAgentWeb.back()) {
            if(isShowPop && p != null){
                showDialog();
            }else {
                finish();
            }
        }
    }

    PopupWindow popupWindow;
    View popupView;
    /**
     * Product shown in the exit popup; null unless the pId extra matched a product.
     */
    HomeData.ProductListBean p = null;

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha 透明度
     */
    private void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 0.7 while the popup is shown and 1 once it is dismissed.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    private void showDialog() {

        // Inflated anew on each call, so each back press that reaches here builds a fresh popup
        // and view.
        popupView = LayoutInflater.from(this).inflate(R.layout.pop_back, null);

        initPopupData();

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置矩形的宽度和高度后，是否在屏幕坐标内被放置，这里为是否被放置到屏幕矩形外
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.setIsLaidOutInScreen(true);
        }

        // 设置PopupWindow弹出窗体是否可点击
        popupWindow.setTouchable(true);

        // 设置PopupWindow弹出窗体是否需要获取焦点（弹出窗体，输入框是否可编辑）
        popupWindow.setFocusable(true);

        //设置popupWindow从底部弹出动画
        popupWindow.setAnimationStyle(R.style.pw_bottom_anim_style);

        // Restores full opacity whichever way the popup is dismissed.
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));

        //在容器底部显示
        popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);

        //降低背景透明度
        backgroundAlpha(0.7f);

    }

    private void initPopupData() {
        View close = popupView.findViewById(R.id.close);
        close.setOnClickListener(view -> {
            popupWindow.dismiss();
            backgroundAlpha(1f);
            finish();
        });

        TextView tvTitle = popupView.findViewById(R.id.tv_title);
        TextView tvTime = popupView.findViewById(R.id.time);
        TextView tvMonthRate = popupView.findViewById(R.id.month_lv);
        TextView tvLx = popupView.findViewById(R.id.lx);
        TextView tvSum = popupView.findViewById(R.id.sum);

        TextView tvName = popupView.findViewById(R.id.tv_name);

        TextView tvText1 = popupView.findViewById(R.id.text1);
        TextView tvText2 = popupView.findViewById(R.id.text2);
        TextView tvText3 = popupView.findViewById(R.id.text3);
        TextView tvText4 = popupView.findViewById(R.id.text4);
        TextView tvText5 = popupView.findViewById(R.id.text5);
        TextView tvText6 = popupView.findViewById(R.id.text6);
        TextView tvText7 = popupView.findViewById(R.id.text7);
        TextView tvText8 = popupView.findViewById(R.id.text8);

        TextView btn = popupView.findViewById(R.id.btn);

        // Fixed texts come from UserUtils.getSystem(), while the fields below come from the
        // product p.
        tvText1.setText(UserUtils.getSystem().getMine_tt4());
        tvText2.setText(UserUtils.getSystem().getNew_text2());
        tvText3.setText(UserUtils.getSystem().getNew_text3());
        tvText4.setText(UserUtils.getSystem().getNew_text4());
        tvText6.setText(UserUtils.getSystem().getNew_text5());
        tvText7.setText(UserUtils.getSystem().getNew_text7());
        tvText8.setText(UserUtils.getSystem().getNew_text6());

        btn.setText(UserUtils.getSystem().getNew_text8());

        tvName.setText(p.getNames());

        tvMonthRate.setText(p.getMonth_rate());
        tvTime.setText(p.getFk_time());
        tvTitle.setText("恭喜您！您已成功通过" + p.getNames() + "初审");

        ImageUtils.setImageForX(popupView.findViewById(R.id.iv_logo),p.getLogo());

        // Default monthly rate in percent, kept when month_rate is empty or is only "%". "0.8%"
        // loses its last character and parses as 0.8, while "0.8" parses directly; text that is
        // not a number makes Double.parseDouble throw NumberFormatException, which is not caught
        // here.
        double d = 1.5;

        if(p.getMonth_rate().contains("%")){
            String str = p.getMonth_rate().substring(0,p.getMonth_rate().length() -1);
            if(StringUtils.isNotEmptyString(str)){
                d = Double.parseDouble(str);
            }
        }else {
            if(StringUtils.isNotEmptyString(p.getMonth_rate())){
                d = Double.parseDouble(p.getMonth_rate());
            }
        }

        // Example with the default 1.5: getInterest gives 1.5 / 100 * 2000 * 3 = 90, shown as
        // "90.00".
        double lxD = getInterest(d);
        BigDecimal bigDecimal_lxD =  new BigDecimal(lxD).setScale(2, RoundingMode.HALF_UP);
        tvLx.setText(bigDecimal_lxD.toString());


        // Continuing the example: (90 + 2000) / 3 = 696.666…, rounded half-up to "696.67元".
        double sumD = (getInterest(d) + 2000 ) / 3;
        BigDecimal bigDecimal =  new BigDecimal(sumD).setScale(2, RoundingMode.HALF_UP);
        tvSum.setText(bigDecimal.toString() + "元");


        btn.setOnClickListener(view -> {
            pItemClick();
        });

    }

    /**
     * Treats d as a percent and scales it by 2000 and by 3.
     */
    private double getInterest(double d){
        return (d/100) * 2000 * 3;
    }

    private void pItemClick() {
        // Shown here and dismissed in onFinished of whichever request runs below.
        loadingDialog.show();
        // When joint is 1, the server's reply is the URL to open, and an empty reply shows a retry
        // toast and keeps the screen. Otherwise the click is posted and the product's own links
        // are opened on success, whatever the reply contains.
        if(p.getJoint() ==1){
            //旗下
            Map<String,Object> map = new HashMap<>();
            map.put("id",p.getId());
            http.post(2, "https://api.example/api/roduct/joint_login", map, new http.ResultHandler() {
                @Override
                public void onSuccess(int requestType, String result) {
                    if(StringUtils.isNotEmptyString(result)){
                        // The extras match the names read in onCreate (url, title, pId), so the
                        // next screen looks up the same product.
                        startActivity(new Intent(BaseWebActivity.this,WebViewActivity.class)
                                .putExtra("url",result)
                                .putExtra("title",p.getNames())
                                .putExtra("pId",p.getId())
                        );
                        finish();
                    }else {
                        ToastUtils.showErrorToast("获取失败，请重试！");
                    }

                }

                @Override
                public void onError(int requestType, Throwable error) {
                    ToastUtils.showErrorToast("获取失败，请重试！");
                }

                @Override
                public void onNoNetwork(int requestType) {
                    ToastUtils.showErrorToast(R.string.net_not_connected);
                }

                @Override
                public void onFinished(int type) {
                    loadingDialog.dismiss();

                }
            });
        }else {
            Map<String,Object> map = new HashMap<>();
            map.put("id",p.getId());
            http.post(3, "https://api.example/api/product/clicks", map, new http.ResultHandler() {
                @Override
                public void onSuccess(int requestType, String result) {
                    // The request body is not examined; any success opens p.getLinks().
                    startActivity(new Intent(BaseWebActivity.this,WebViewActivity.class)
                            .putExtra("url",p.getLinks())
                            .putExtra("title",p.getNames())
                            .putExtra("pId",p.getId())

                    );
                    finish();
                }

                @Override
                public void onError(int requestType, Throwable error) {
                    ToastUtils.showErrorToast("获取失败，请重试！");
                }

                @Override
                public void onNoNetwork(int requestType) {
                    ToastUtils.showErrorToast(R.string.net_not_connected);
                }

                @Override
                public void onFinished(int type) {
                    loadingDialog.dismiss();
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the first chance at key presses, and any it handles stop here.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own onPause.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Info", "onResult:" + requestCode + " onResult:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");
        }
    };


    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page's title is used only when no title extra was given or it was blank.
            if (StringUtils.isEmptyWithTrim(BaseWebActivity.this.title)) {
                titleBar.setTitle(title);
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Web view teardown runs after the activity's own onDestroy.
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    public void init() {
    }
}
