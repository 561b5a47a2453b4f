/*
 * Hosts a bottom navigation bar and switches between a home fragment and a personal fragment in
 * one container. Selecting a tab creates its fragment on first use and adds it to the fragments
 * list. The selected fragment is then shown and every other tracked fragment is hidden. tabIndex
 * records the current tab so the status bar text color can be reapplied on resume. initListener
 * uses navigation, fragmentManager and fragments, so it needs initView to have run first.
 */
package com.selritra.ui.main;

import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.xuexiang.xupdate.XUpdate;
import com.selritra.Apps;
import com.selritra.R;
import com.selritra.base.BaseActivity;
import com.selritra.ui.main.fragment.HomeFragment;
import com.selritra.ui.main.fragment.MineFragment;
import com.selritra.utils.ToastUtils;
import com.selritra.utils.Type;
import com.selritra.utils.ValuesUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {


    /**
     * Time in milliseconds of the last back press that showed the exit toast. Because it starts at
     * 0, the first press always counts as the first of a pair.
     */
    private long exitTime = 0;
    private MineFragment mineFragment;
    private HomeFragment homeFragment;

    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public BottomNavigationView navigation;


    /**
     * Only 0 (home) and 2 (mine) are ever assigned, and onResume compares it with 0 alone.
     */
    private int tabIndex = 0;


    /**
     * Each call opens its own transaction and adds page only when isNew. It then walks every
     * tracked fragment so that only page ends up shown. Callers add a new page to fragments first,
     * so this loop covers it too.
     */
    private void hideOthersFragment(Fragment page, boolean isNew) {
        transaction = fragmentManager.beginTransaction();
        if (isNew) {
            transaction.add(R.id.main_fragment_container, page);
        }
        for (Fragment fragment : fragments) {
            if (page.equals(fragment)) {
                transaction.show(fragment);
            } else
                transaction.hide(fragment);
        }
        transaction.commit();
    }

    /**
     * Each branch sets the status bar text color, records tabIndex and creates its fragment at
     * most once. Returning true lets the view mark the item as selected; any other item id returns
     * false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    Type.setStatusBarTextColor(MainActivity.this, true);
                    tabIndex = 0;
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        fragments.add(homeFragment);
                        hideOthersFragment(homeFragment, true);
                    } else {
                        hideOthersFragment(homeFragment, false);
                    }
                    return true;
                case R.id.navigation_mine:
                    Type.setStatusBarTextColor(MainActivity.this, false);
                    tabIndex = 2;
                    if (mineFragment == null) {
                        mineFragment = new MineFragment();
                        fragments.add(mineFragment);
                        hideOthersFragment(mineFragment, true);
                    } else {
                        hideOthersFragment(mineFragment, false);
                    }
                    return true;
            }
            return false;
        }
    };


    @Override
    protected void onResume() {
        // The color is applied 50 ms later on the main looper, not during onResume. true is passed
        // only while the home tab is current, as in the listener.
        new Handler().postDelayed(() -> Type.setStatusBarTextColor(MainActivity.this, tabIndex == 0), 50);
        super.onResume();
    }

    @Override
    protected void initView() {
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();
        // Fragments restored after a recreation are tracked again, so that no second copy is added.
        for (Fragment fragment : fragmentManager.getFragments()) {
            fragments.add(fragment);
            if (fragment instanceof HomeFragment) homeFragment = (HomeFragment) fragment;
            if (fragment instanceof MineFragment) mineFragment = (MineFragment) fragment;
        }
        navigation = findViewById(R.id.navigation);
        navigation.inflateMenu(R.menu.navigation_b);
        //改变文字颜色
        ColorStateList csl = this.getBaseContext().getResources().getColorStateList(R.color.tab_item_textcolor);
        navigation.setItemTextColor(csl);
        navigation.setItemIconTintList(null);
    }

    @Override
    protected void initData() {
        XUpdate.newBuild(this)
                .updateUrl("https://host.example/api/upgrade/android")
                .isGet(false)
                .update();
    }

    @Override
    protected void initListener() {
        // The listener is attached before the home item is selected because setSelectedItemId
        // fires it, and that call is what first creates or shows HomeFragment.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setSelectedItemId(R.id.navigation_home);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { //监控/拦截/屏蔽返回键
            // Two back presses within 2000 ms exit the app. For example, a press at t=10000 stores
            // exitTime=10000, and a press at t=11500 differs by 1500, so the activity finishes,
            // onTerminate runs and the process is killed. A press at t=12500 would instead show
            // the toast again. Back key downs always return true, so the default back handling
            // never runs.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showInfoToast(ValuesUtils.getString(this, R.string.exit) + getApplicationInfo().loadLabel(getPackageManager()));
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                Apps.getApps().onTerminate();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_main;
    }
}
