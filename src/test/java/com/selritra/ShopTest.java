/*
 * Covers the shop's main screen: tab switching with a login gate on the mine tab, the category
 * pager on the home tab, the hot list, the customer service links and the mine entries. The field
 * a holds the current ShopMainActivity. shop creates a new one, and tab switches tabs by clicking
 * a navigation item, then returns the fragment visible in the main container. The static helpers
 * here (looper idling, dialog message, button press, login) are shared with OrderTest by static
 * import. Timed UI is checked by advancing the paused main looper explicitly.
 */
package com.selritra;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selritra.entity.MallItem;
import com.selritra.entity.UserData;
import com.selritra.ui.WebViewActivity;
import com.selritra.ui.login.LoginActivity;
import com.selritra.ui.mine.AboutUsActivity;
import com.selritra.ui.mine.FeedBackActivity;
import com.selritra.ui.shopmain.ShopMainActivity;
import com.selritra.ui.shopmain.detail.ShopDetailActivity;
import com.selritra.ui.shopmain.fragment.*;
import com.selritra.utils.AppManager;
import com.selritra.utils.UserUtils;

import com.selritra.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTest {
    /**
     * Chat URL expected from both the customer service entry and the praise entry.
     */
    static final String CHAT = "https://chatbot.aliyuncs.com/intl/index.htm?locale=zh-CN&from=CHATBOT_ID_PLACEHOLDER";
    ShopMainActivity a;

    /**
     * Runs the main-looper tasks due within ms, so delayed posts fire only when the test advances
     * the clock.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Message text of the dialog returned by dialog(); there must be one with an
     * android.R.id.message view.
     */
    static String msg() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idling after the click runs the work the dialog posts on dismissal.
     */
    static void press(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        idle(0);
    }

    /**
     * Marks a user as logged in by saving one with token t and the given phone.
     */
    static void login(String phone) {
        UserUtils.saveInfo(new Gson().fromJson("{token:'t',telephone:'" + phone + "'}", UserData.UserBean.class));
    }

    /**
     * Passing null as value asserts the key is absent, used with key x to check only the target
     * screen.
     */
    static Intent opened(android.app.Activity a, Class<?> cls, String key, String value) {
        Intent i = next(a);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertEquals(value, i.getStringExtra(key));
        return i;
    }

    /**
     * id 0 skips the click and just reports the current tab. Tabs are swapped by hiding, so the
     * first non-hidden fragment in the container is the one shown, or null if there is none.
     */
    Fragment tab(int id) {
        if (id != 0) a.navigation.findViewById(id).performClick();
        idle(0);
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getId() == R.id.main_fragment_container && !f.isHidden()) return f;
        return null;
    }

    /**
     * Replaces a with the activity from updating, so each call works on a new main screen.
     */
    Fragment shop(int id) {
        a = updating(ShopMainActivity.class, new Intent());
        return tab(id);
    }

    /**
     * The holder at pos must already be laid out, and its click must open the detail screen with
     * that item.
     */
    void tapItem(RecyclerView rv, int pos, String title) {
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        Intent i = next(a);
        assertEquals(ShopDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(title, ((MallItem.ListBean) i.getSerializableExtra("data")).getTitle());
    }

    @Test
    public void tabsSwitchAndMineNeedsLogin() {
        assertTrue(shop(0) instanceof ShopHomeFragment);
        assertTrue(tab(R.id.navigation_hot) instanceof ShopHotFragment);
        assertTrue(tab(R.id.navigation_cs) instanceof ShopCSFragment);
        // While logged out, the mine tab stays on customer service and sends the user to login
        // instead.
        assertTrue(tab(R.id.navigation_mine) instanceof ShopCSFragment);
        opened(a, LoginActivity.class, "x", null);
        assertEquals(R.id.navigation_cs, a.navigation.getSelectedItemId());
        login("13800000001");
        assertTrue(tab(R.id.navigation_mine) instanceof ShopMineFragment);
        assertEquals(R.id.navigation_mine, a.navigation.getSelectedItemId());
    }

    @Test
    public void homeHasOneGridPagePerCategoryInStepWithTabs() {
        Fragment home = shop(0);
        TabLayout tl = home.getView().findViewById(R.id.tab_layout);
        ViewPager vp = home.getView().findViewById(R.id.vp_pager);
        // Categories load asynchronously, and three tabs mean the stub data has arrived.
        waitFor(() -> tl.getTabCount() == 3);
        assertEquals(3, vp.getAdapter().getCount());
        RecyclerView[] rv = new RecyclerView[3];
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[]{"数码", "家居", "食品"}[i], tl.getTabAt(i).getText());
            // Pages are found by the pager adapter's android:switcher:<pager id>:<position> tag.
            rv[i] = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pager + ":" + i).getView().findViewById(R.id.rv_list);
            assertEquals(2, ((GridLayoutManager) rv[i].getLayoutManager()).getSpanCount());
            // Category 1 has four items and the others three, each shown in a two-column grid.
            assertEquals(i == 1 ? 4 : 3, rv[i].getAdapter().getItemCount());
        }
        // Tab and pager stay in step both ways: selecting a tab moves the pager, and moving the
        // pager selects the tab after a 500 ms settle.
        tl.getTabAt(2).select();
        assertEquals(2, vp.getCurrentItem());
        vp.setCurrentItem(1);
        idle(500);
        assertEquals(1, tl.getSelectedTabPosition());
        tapItem(rv[1], 3, "台灯");
        // After recreation the new activity is the last on AppManager's stack, and exactly one
        // home fragment must exist, so restored state adds no duplicate.
        a.recreate();
        idle(0);
        a = (ShopMainActivity) AppManager.getActivityStack().lastElement();
        Fragment again = tab(0);
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ShopHomeFragment).count());
        waitFor(() -> ((TabLayout) again.getView().findViewById(R.id.tab_layout)).getTabCount() == 3);
        Fragment page = again.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pager + ":1");
        assertEquals(4, ((RecyclerView) page.getView().findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void hotListsTheFirstCategoryUnderAHeader() {
        // setData changes the stub response before shop creates the screen. An empty list still
        // yields one row, the header.
        StubServer.setData("mall.json", "[]");
        RecyclerView none = shop(R.id.navigation_hot).getView().findViewById(R.id.rv_list);
        waitFor(() -> none.getAdapter() != null && none.getAdapter().getItemCount() == 1);
        // Two categories give the header plus the first category's 4 items, 5 rows in all; the
        // second category is not listed.
        StubServer.setData("mall.json", "[{list:[{title:'a',sell_num:1},{title:'b'},{title:'c'},{title:'d',sell_num:4}]},{list:[{title:'x'}]}]");
        RecyclerView rv = shop(R.id.navigation_hot).getView().findViewById(R.id.rv_list);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5);
        idle(500);
        assertEquals("热销榜单", ((TextView) ((ViewGroup) rv.findViewHolderForAdapterPosition(0).itemView).getChildAt(0)).getText());
        // The rank tag shows for rows 1 to 3 and is invisible, not gone, from row 4.
        for (int i = 1; i < 5; i++)
            assertEquals(i < 4 ? View.VISIBLE : View.INVISIBLE, rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tag).getVisibility());
        // The sold-count line joins a fixed label with sell_num 4.
        assertEquals("众享商城4已购买", text(rv.findViewHolderForAdapterPosition(4).itemView, R.id.tv_num));
        tapItem(rv, 1, "a");
    }

    @Test
    public void customerServiceOpensChatAndFeedback() {
        View v = shop(R.id.navigation_cs).getView();
        v.findViewById(R.id.kf).performClick();
        opened(a, WebViewActivity.class, "url", CHAT);
        v.findViewById(R.id.wt).performClick();
        opened(a, FeedBackActivity.class, "isTS", "1");
    }

    @Test
    public void mineEntries() {
        login("13800000001");
        View v = shop(R.id.navigation_mine).getView();
        v.findViewById(R.id.clear).performClick();
        // The cleaning dialog lasts exactly 2000 ms: still shown at 1999, gone at 2000, followed
        // by the completion toast.
        idle(1999);
        assertTrue(dialog().isShowing());
        idle(1);
        assertFalse(dialog().isShowing());
        assertEquals("清理完成", toast());
        v.findViewById(R.id.myOrder).performClick();
        idle(500);
        assertEquals("暂无订单", toast());
        int[] ids = {R.id.syxy, R.id.ystk, R.id.haopin};
        String[] urls = {"https://shop.example/regxy_a.html", "https://shop.example/privacyxy_a.html", CHAT};
        for (int i = 0; i < 3; i++) {
            v.findViewById(ids[i]).performClick();
            opened(a, WebViewActivity.class, "url", urls[i]);
        }
        v.findViewById(R.id.help).performClick();
        opened(a, FeedBackActivity.class, "isTS", "1");
        v.findViewById(R.id.aboutus).performClick();
        opened(a, AboutUsActivity.class, "isAU", "1");
        v.findViewById(R.id.out).performClick();
        assertEquals("确认退出当前账户吗？", msg());
        press(AlertDialog.BUTTON_POSITIVE);
        // Logging out opens login only after 800 ms: nothing at 700, the login screen at 800.
        idle(700);
        assertNull(next(a));
        idle(100);
        opened(a, LoginActivity.class, "x", null);
        v.findViewById(R.id.zx).performClick();
        assertEquals("确认注销当前账户吗？账户信息将全部清空！", msg());
        press(AlertDialog.BUTTON_POSITIVE);
        // After the account is cancelled the user info is still saved; it is cleared only once
        // LoginActivity starts from that intent.
        idle(800);
        Intent i = opened(a, LoginActivity.class, "x", null);
        assertNotNull(UserUtils.getUserInfo());
        updating(LoginActivity.class, i);
        assertNull(UserUtils.getUserInfo());
    }
}
