/*
 * Drives the loan side of MainActivity with a stored user and the system config that the stub
 * server serves. Helpers find fragments by class and lay the home RecyclerView out 30000 px tall
 * so that every item is a child; names() renders the rows as "name," or "name-,", the dash marking
 * a row whose sq view is not visible. Most tests go through main(), which waits for the update
 * dialog first. They cover status-bar colour per tab, header, banner, list, footer and
 * pull-to-refresh, the offline and error states, where clicks lead, the regrouping of clicked
 * items and the mine tab.
 */
package com.selritra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selritra.entity.UserData;
import com.selritra.stubserver.StubServer;
import com.selritra.ui.main.MainActivity;
import com.selritra.ui.main.fragment.HomeFragment;
import com.selritra.ui.main.fragment.MineFragment;
import com.selritra.ui.mine.OrderInfoActivity;
import com.selritra.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoanTest extends AppTest {

    static void loanUser() throws Exception {
        // Only telephone and real_name are set; the masked phone and the applicant name asserted
        // later come from these.
        UserUtils.saveInfo(new Gson().fromJson("{\"telephone\":\"13812345678\",\"real_name\":\"张三\"}", UserData.UserBean.class));
        // Saves the same system.json the server serves, read as UTF-8 relative to the working
        // directory.
        UserUtils.saveSystem(new String(Files.readAllBytes(Paths.get("stubs/server/data/system.json")), "UTF-8"));
    }

    /** MainActivity once its update dialog is up, so later dialogs are the latest. */
    static MainActivity main() throws Exception {
        loanUser();
        return updating(MainActivity.class, new Intent());
    }

    static <T extends Fragment> T frag(MainActivity m, Class<T> c) {
        // Returns the first fragment of type c held by the support manager, or null; child
        // fragments are not searched.
        for (Fragment f : m.getSupportFragmentManager().getFragments())
            if (c.isInstance(f)) return c.cast(f);
        return null;
    }

    static void idle(long ms) {
        // idleFor advances the looper's fake clock by ms and runs what falls due, with no real
        // waiting; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The home list once loaded, laid out in full. */
    static RecyclerView list(MainActivity m) {
        RecyclerView rv = frag(m, HomeFragment.class).requireView().findViewById(R.id.rv_list);
        // A non-null adapter is taken as the sign that the list has loaded.
        waitFor(() -> rv.getAdapter() != null);
        return lay(rv);
    }

    static RecyclerView lay(RecyclerView rv) {
        // The exact 30000 px height gives room for a child per item, so getChildCount covers the
        // whole list rather than one screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
        return rv;
    }

    static String names(RecyclerView rv) {
        StringBuilder s = new StringBuilder();
        // lay() in the loop condition lays the list out again before every check, so the children
        // read are current.
        for (int i = 0; i < lay(rv).getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.name);
            // Visibility 0 is VISIBLE; rows without a name view are skipped.
            if (t != null) s.append(t.getText()).append(rv.getChildAt(i).findViewById(R.id.sq).getVisibility() == 0 ? "," : "-,");
        }
        return s.toString();
    }

    static View row(RecyclerView rv, String name) {
        for (int i = 0; i < lay(rv).getChildCount(); i++)
            if (rv.getChildAt(i).findViewById(R.id.name) != null && name.equals(text(rv.getChildAt(i), R.id.name)))
                return rv.getChildAt(i);
        // The missing name is the failure message.
        throw new AssertionError(name);
    }

    static Intent opened(Activity a) {
        Intent[] i = new Intent[1];
        // The array lets the lambda keep the intent it polled: getNextStartedActivity removes what
        // it returns, so a second call would not see it.
        waitFor(() -> (i[0] = next(a)) != null);
        return i[0];
    }

    static String page(Intent i) {
        // Joins short class name, url, title and pId (-1 when absent) so one assertEquals checks
        // where a click led; missing strings print as null.
        return i.getComponent().getShortClassName() + " " + i.getStringExtra("url") + " " + i.getStringExtra("title") + " " + i.getIntExtra("pId", -1);
    }

    static void banner(RecyclerView rv, int page) {
        ((ViewGroup) ((ViewGroup) lay(rv).findViewById(R.id.banner)).getChildAt(0)).getChildAt(page).performClick();
    }

    static boolean light(Activity a) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark status-bar icons; the tests expect it on
        // the home tab and cleared on the mine tab.
        return (a.getWindow().getDecorView().getSystemUiVisibility() & SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    @Test
    public void loanMainTabsSetStatusBarTextColour() throws Exception {
        loanUser();
        // Built directly rather than through main(), so no update dialog is awaited; the
        // controller is kept for pause, resume and recreate.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        assertTrue(light(m) && frag(m, HomeFragment.class).isVisible());
        m.navigation.setSelectedItemId(R.id.navigation_mine);
        idle(0);
        assertTrue(!light(m) && frag(m, MineFragment.class).isVisible() && frag(m, HomeFragment.class).isHidden());
        // Forces the flag on to check what resuming on the mine tab does: it is still set right
        // after resume and cleared only after 50 ms of looper time.
        m.getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        c.pause().resume();
        assertTrue(light(m));
        idle(50);
        assertFalse(light(m));
        m.navigation.setSelectedItemId(R.id.navigation_home);
        idle(50);
        assertTrue(light(m) && frag(m, HomeFragment.class).isVisible() && frag(m, MineFragment.class).isHidden());
        m = c.recreate().get();
        // After recreation exactly one HomeFragment must exist, not a restored one beside a new
        // one.
        assertEquals(1, m.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());
    }

    @Test
    public void loanHomeShowsHeaderListFooterAndRefreshes() throws Exception {
        MainActivity m = main();
        RecyclerView rv = list(m);
        // Runs one second of looper time before reading the header, so timed work on it has
        // finished.
        idle(1000);
        View h = lay(rv).getChildAt(0);
        waitFor(() -> ((android.widget.ImageView) h.findViewById(R.id.top)).getDrawable() != null);
        // Six header texts joined with | so one assertion checks them in order.
        assertEquals("额度高 · 放款快|最高可借额度(元)|参考月利率低至0.8%|最快10分钟到账|立即借款|200000", text(h, R.id.text3) + "|"
                + text(h, R.id.text4) + "|" + text(h, R.id.text5) + "|" + text(h, R.id.text6) + "|" + text(h, R.id.jh) + "|" + text(h, R.id.tv_number));
        ViewGroup b = h.findViewById(R.id.banner);
        assertEquals("新人专享", ((TextView) b.getChildAt(1)).getText());
        ((androidx.viewpager.widget.ViewPager) b.getChildAt(0)).setCurrentItem(1);
        assertEquals("闪电借", ((TextView) b.getChildAt(1)).getText());
        // Seven names, only the last with a dash, as its sq view is not visible.
        assertEquals("闪电借,好易贷,速借宝,安心花,信用钱包,易分期,精选推荐-,", names(rv));
        TextView foot = rv.findViewById(R.id.tv_foot);
        assertTrue(foot.getText().toString().endsWith("点击查看《免责声明》"));
        foot.performClick();
        assertEquals(".ui.WebViewActivity https://host.example/service.html 免责声明 -1", page(next(m)));

        // The data is replaced before the pull so the refresh must fetch and show the new banner
        // and the single product.
        StubServer.setData("banners.json", "[{\"banner\":\"\",\"title\":\"新活动\",\"links\":\"\",\"jump_type\":0}]");
        StubServer.setData("products.json", "[{\"id\":9,\"names\":\"新产品\"}]");
        StubServer.setData("fixed.json", "null");
        SmartRefreshLayout srl = m.findViewById(R.id.refreshLayout);
        // A down at y 0, a move to y 2000 and an up are fed to the layout's own touch handling,
        // far enough to start a refresh; a == 0 is ACTION_DOWN.
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            srl.onTouchEvent(MotionEvent.obtain(0, 0, a, 10, a == 0 ? 0 : 2000, 0));
        assertTrue(srl.isRefreshing());
        RecyclerView.Adapter<?> old = rv.getAdapter();
        // A refresh is expected to set a new adapter, so waiting for that and for refreshing to
        // end avoids reading the old rows.
        waitFor(() -> rv.getAdapter() != old && !srl.isRefreshing());
        assertEquals("新活动", ((TextView) ((ViewGroup) lay(rv).findViewById(R.id.banner)).getChildAt(1)).getText());
        assertEquals("新产品,", names(rv));
    }

    @Test
    public void loanHomeNoNetworkAndErrorShowStatusWithRetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) Apps.getApps().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept to be restored after the offline check.
        NetworkInfo net = cm.getActiveNetworkInfo();
        ShadowConnectivityManager scm = shadowOf(cm);
        // With no active network the home screen must show the offline message and hide the
        // refresh layout.
        scm.setActiveNetworkInfo(null);
        MainActivity m = main();
        View refresh = m.findViewById(R.id.refreshLayout);
        assertEquals("网络未连接，请检查网络", state(m));
        assertEquals(View.GONE, refresh.getVisibility());
        scm.setActiveNetworkInfo(net);
        // an unreadable product, then an unreadable data file (the server answers code 500)
        for (String products : new String[]{"[{\"id\":1,\"names\":{}}]", ""}) {
            StubServer.setData("products.json", products);
            // The retry removes the btn view at once; the failed load then shows 加载失败 with a new
            // btn.
            m.findViewById(R.id.btn).performClick();
            assertNull(m.findViewById(R.id.btn));
            waitFor(() -> "加载失败".equals(state(m)));
        }
        // With the data restored, one more retry must load the list, remove the status view and
        // show the refresh layout again.
        StubServer.resetData();
        m.findViewById(R.id.btn).performClick();
        list(m);
        assertTrue(m.findViewById(R.id.btn) == null && refresh.getVisibility() == View.VISIBLE);
    }

    static String state(Activity a) {
        View b = a.findViewById(R.id.btn);
        // The status text is the first child of the btn's parent; null means no status view is
        // shown.
        return b == null ? null : ((TextView) ((ViewGroup) b.getParent()).getChildAt(0)).getText().toString();
    }

    @Test
    public void productClicksOpenThePageByKind() throws Exception {
        MainActivity m = main();
        RecyclerView rv = list(m);
        // Banner page 1 goes through the joint-login request: the request carries id 1 and the
        // opened page gets pId 1.
        banner(rv, 1);
        assertEquals(".ui.WebViewActivity https://api.example/joint/1.html 闪电借 1", page(opened(m)));
        assertEquals("1", StubServer.lastParams("/api/roduct/joint_login").get("id"));
        // A list row instead posts a click record with its id and opens that product's page.
        row(rv, "好易贷").performClick();
        assertEquals(".ui.WebViewActivity https://app.example/p/2.html 好易贷 2", page(opened(m)));
        assertEquals("2", StubServer.lastParams("/api/product/clicks").get("id"));
        banner(rv, 0);
        // Banner page 0 has no product id (-1) and its page starts without waiting, so next() is
        // read directly.
        assertEquals(".ui.WebViewActivity https://app.example/activity.html 新人专享 -1", page(next(m)));
    }

    @Test
    public void onlyUnclickedItemsActAndBackRegroupsTheList() throws Exception {
        MainActivity m = main();
        RecyclerView rv = list(m);
        // jh opens 闪电借 the same way as banner page 1.
        rv.findViewById(R.id.jh).performClick();
        assertEquals(".ui.WebViewActivity https://api.example/joint/1.html 闪电借 1", page(opened(m)));
        row(rv, "好易贷").performClick();
        Intent p = opened(m);
        // While the product page is open, clicks on items already clicked and on jh must not leave
        // the latest dialog showing.
        for (String n : new String[]{"好易贷", "闪电借", "精选推荐"}) {
            row(rv, n).performClick();
            assertFalse(dialog().isShowing());
        }
        rv.findViewById(R.id.jh).performClick();
        assertFalse(dialog().isShowing());
        // The cancelled result from the product page regroups the list: the four unclicked
        // products come first and the clicked ones follow, dashed.
        shadowOf(m).receiveResult(p, Activity.RESULT_CANCELED, null);
        idle(1000);
        assertEquals("速借宝,安心花,信用钱包,易分期,闪电借-,好易贷-,精选推荐-,", names(rv));
        // jh now leads to the first unclicked product, 速借宝 with id 3.
        rv.findViewById(R.id.jh).performClick();
        assertEquals(".ui.WebViewActivity https://app.example/p/3.html 速借宝 3", page(opened(m)));
        // A fresh MainActivity shows 速借宝 moved down too, so the clicked set outlives the activity.
        assertEquals("安心花,信用钱包,易分期,闪电借-,好易贷-,速借宝-,精选推荐-,", names(list(start(MainActivity.class))));
    }

    @Test
    public void loanMineShowsPhoneOpensPagesAndLogsOut() throws Exception {
        MainActivity m = main();
        m.navigation.setSelectedItemId(R.id.navigation_mine);
        idle(0);
        View v = frag(m, MineFragment.class).requireView();
        // Only the first three and last four digits stay visible.
        assertEquals("138****5678", text(v, R.id.tv_phone));
        v.findViewById(R.id.orderInfo).performClick();
        // The intent the click produced is started, so the order page is built from exactly that
        // intent.
        OrderInfoActivity o = start(OrderInfoActivity.class, next(m));
        assertEquals("申请人：张三 手机号：138****5678", text(o, R.id.tv_name) + " " + text(o, R.id.tv_phone));
        v.findViewById(R.id.feedback).performClick();
        Intent i = next(m);
        assertTrue(i.getComponent().getShortClassName().equals(".ui.mine.FeedBackActivity") && !i.hasExtra("isTS"));
        v.findViewById(R.id.aboutus).performClick();
        i = next(m);
        assertTrue(i.getComponent().getShortClassName().equals(".ui.mine.AboutUsActivity") && !i.hasExtra("isAU"));
        // Logout asks for confirmation; the positive button (-1) plus 800 ms of looper time must
        // lead to the login screen with the user cleared.
        v.findViewById(R.id.out).performClick();
        assertEquals("确认退出当前账户吗？", text(dialog().getWindow().getDecorView(), android.R.id.message));
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(-1).performClick();
        idle(0);
        idle(800);
        start(com.selritra.ui.login.LoginActivity.class, next(m));
        assertNull(UserUtils.getUserInfo());
    }
}
