/*
 * Exercises WebViewActivity: how the title bar chooses between the passed title and the page
 * title, back navigation through history, the stay popup shown on leaving a product page, and an
 * in-page download with its progress dialog. web starts the screen with url, title and pId extras.
 * wv, title and back reach the WebView and title bar by child position, so they depend on the
 * layout's view order. The product tests first load the loan list through LoanTest helpers, and
 * the popup's figures and reopen request come from the stub server's products.json.
 */
package com.selritra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selritra.stubserver.StubServer;
import com.selritra.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebTest extends AppTest {

    /**
     * pId -1 is used for plain pages and a product id for product pages.
     */
    static WebViewActivity web(String url, String title, int pId) {
        return start(WebViewActivity.class, new Intent().putExtra("url", url).putExtra("title", title).putExtra("pId", pId));
    }

    static WebView wv(Activity a) {
        // The WebView is the first child of the first child of container.
        return (WebView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0)).getChildAt(0);
    }

    static String title(Activity a) {
        return ((TextView) ((ViewGroup) a.findViewById(R.id.titleBar)).getChildAt(1)).getText().toString();
    }

    /** Back on the title bar; the latest popup's content. */
    static View back(Activity a) {
        ((ViewGroup) a.findViewById(R.id.titleBar)).getChildAt(0).performClick();
        // Returns the latest popup even if this click showed none, so callers rely on one having
        // opened.
        return pop().getContentView();
    }

    static PopupWindow pop() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Joins the texts of ids, each followed by "|", giving for example "90.00|696.67元|".
     */
    static String texts(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(text(v, id)).append('|');
        return s.toString();
    }

    @Test
    public void webPageLoadsTitlesAndGoesBack() {
        WebViewActivity a = web("https://app.example/p/2.html", "好易贷", -1);
        WebView w = wv(a);
        assertEquals("https://app.example/p/2.html", shadowOf(w).getLastLoadedUrl());
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, "页面");
        // A title passed in wins over the page's own title; with none passed, the page title is
        // used.
        assertEquals("好易贷", title(a));
        WebViewActivity b = web("https://app.example/p/3.html", null, -1);
        shadowOf(wv(b)).getWebChromeClient().onReceivedTitle(wv(b), "页面");
        assertEquals("页面", title(b));
        shadowOf(w).pushEntryToHistory("https://app.example/p/2.html");
        shadowOf(w).pushEntryToHistory("https://app.example/p/2b.html");
        // With two history entries, the first back goes back inside the WebView and keeps the
        // activity, and the second finishes it.
        a.onBackPressed();
        assertTrue(shadowOf(w).getGoBackInvocations() == 1 && !a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void productPageBackShowsStayPopupThatReopensTheProduct() throws Exception {
        LoanTest.list(LoanTest.main());
        WebViewActivity a = web("https://api.example/joint/1.html", "闪电借", 1);
        View p = back(a);
        assertEquals("恭喜您！您已成功通过闪电借初审|闪电借|借款金额(元)|最高可借|月利率|放款时间|借款期限|预计利息|3期|1.5%|最快10分钟|90.00|696.67元|立即申请|",
                texts(p, R.id.tv_title, R.id.tv_name, R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text6, R.id.text7, R.id.text8,
                        R.id.month_lv, R.id.time, R.id.lx, R.id.sum, R.id.btn));
        // The popup dims the window to 0.7 alpha and keeps the page open.
        assertTrue(!a.isFinishing() && a.getWindow().getAttributes().alpha == 0.7f);
        p.findViewById(R.id.btn).performClick();
        // Applying reopens the same product page, requests joint_login for id 1, and then finishes
        // this screen.
        assertEquals(".ui.WebViewActivity https://api.example/joint/1.html 闪电借 1", LoanTest.page(LoanTest.opened(a)));
        assertTrue(a.isFinishing() && "1".equals(StubServer.lastParams("/api/roduct/joint_login").get("id")));
    }

    @Test
    public void stayPopupRateRulesPlainReopenAndClose() throws Exception {
        // Rates in the stub data are replaced by a bare number, an empty string and a lone "%" to
        // test how each is read.
        StubServer.setData("products.json", new String(Files.readAllBytes(Paths.get("stubs/server/data/products.json")), "UTF-8")
                .replace("\"1.2%\"", "\"2\"").replace("\"0.98%\"", "\"\"").replace("\"1.1%\"", "\"%\""));
        LoanTest.list(LoanTest.main());
        WebViewActivity a = web("https://app.example/p/2.html", "好易贷", 2);
        // Product 2 gives 120.00 interest against 90.00 in the default case. The extra 30.00
        // spread over 3 periods raises the sum by 10, from 696.67 to 706.67.
        assertEquals("120.00|706.67元|", texts(back(a), R.id.lx, R.id.sum));
        back(a).findViewById(R.id.btn).performClick();
        assertEquals(".ui.WebViewActivity https://app.example/p/2.html 好易贷 2", LoanTest.page(LoanTest.opened(a)));
        // For product 2 the reopen goes through the clicks endpoint instead of joint_login.
        assertTrue(a.isFinishing() && "2".equals(StubServer.lastParams("/api/product/clicks").get("id")));
        for (int id : new int[]{3, 6}) {
            WebViewActivity b = web("https://app.example/p/" + id + ".html", "", id);
            View p = back(b);
            // Products 3 and 6 show the same figures as the default case.
            assertEquals("90.00|696.67元|", texts(p, R.id.lx, R.id.sum));
            p.findViewById(R.id.close).performClick();
            // Closing finishes the screen, hides the popup and restores full window alpha.
            assertTrue(b.isFinishing() && !pop().isShowing() && b.getWindow().getAttributes().alpha == 1f);
        }
    }

    @Test
    public void pageDownloadShowsProgressAndSavesTheFile() throws Exception {
        WebViewActivity a = web("https://app.example/p/2.html", "好易贷", -1);
        // Starts an apk download through the page's download listener.
        shadowOf(wv(a)).getDownloadListener().onDownloadStart("https://app-updates.example/download/app.apk", "ua", "", "application/vnd.android.package-archive", 269);
        ShadowLooper l = shadowOf(Looper.getMainLooper());
        List<String> seen = new ArrayList<>();
        // The download runs off the main thread, so each round runs one looper task, or sleeps 25
        // ms when the looper is idle. It stops after 400 rounds or once the install message
        // appears.
        for (int i = 0; i < 400 && !seen.contains("即将安装"); i++) {
            if (l.isIdle()) Thread.sleep(25);
            else l.runOneTask();
            Dialog d = dialog();
            String t = d != null && d.isShowing() ? text(d.getWindow().getDecorView(), R.id.tv_msg) : null;
            // Only changes in the dialog message are recorded, so repeated progress updates count
            // once.
            if (t != null && (seen.isEmpty() || !t.equals(seen.get(seen.size() - 1)))) seen.add(t);
        }
        assertEquals("[开始下载, 下载中...100%, 即将安装]", seen.toString());
        File f = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        // The saved file must match the stub apk byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/app.apk")), Files.readAllBytes(f.toPath()));
        // The install notice stays for 1000 ms: still shown at 999, gone at 1000.
        LoanTest.idle(999);
        assertTrue(dialog().isShowing());
        LoanTest.idle(1);
        assertFalse(dialog().isShowing());
    }
}
