/*
 * Main shop screen with a bottom navigation bar that switches between home, hot, customer-service
 * and mine fragments inside one container. Each fragment is created on its first selection and
 * added to the container. Each later selection only changes visibility through hideOthersFragment,
 * which shows the chosen fragment and hides every other tracked one. initView re-collects
 * fragments the FragmentManager already holds. initListener then selects home, which creates the
 * first fragment. The back key needs two presses within two seconds to end the process.
 */
package com.selritra.ui.shopmain;

import android.content.res.ColorStateList;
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
import com.selritra.ui.shopmain.fragment.ShopCSFragment;
import com.selritra.ui.shopmain.fragment.ShopHomeFragment;
import com.selritra.ui.shopmain.fragment.ShopHotFragment;
import com.selritra.ui.shopmain.fragment.ShopMineFragment;
import com.selritra.utils.AppManager;
import com.selritra.utils.ToastUtils;
import com.selritra.utils.Type;
import com.selritra.utils.UserUtils;
import com.selritra.utils.ValuesUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopMainActivity extends BaseActivity {
    public BottomNavigationView navigation;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    /**
     * Each fragment that was added to the container is tracked here; hideOthersFragment hides
     * every entry except the one to show.
     */
    private List<Fragment> fragments;

    //视图
    private ShopHomeFragment homeFragment;

    private ShopMineFragment mineFragment;
    private ShopHotFragment hotFragment;
    private ShopCSFragment csFragment;

    /**
     * A new fragment is put into the list before hideOthersFragment runs, so the loop there shows
     * it rather than skipping it. Returning true lets the navigation bar mark the item selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_cs:
                    Type.setStatusBarTextColor(ShopMainActivity.this, true);
                    if (csFragment == null) {
                        csFragment = new ShopCSFragment();
                        fragments.add(csFragment);
                        hideOthersFragment(csFragment, true);
                    } else {
                        hideOthersFragment(csFragment, false);
                    }
                    return true;
                case R.id.navigation_home:
                    Type.setStatusBarTextColor(ShopMainActivity.this, true);
                    if (homeFragment == null) {
                        homeFragment = new ShopHomeFragment();
                        fragments.add(homeFragment);
                        hideOthersFragment(homeFragment, true);
                    } else {
                        hideOthersFragment(homeFragment, false);
                    }
                    return true;
                case R.id.navigation_hot:
                    Type.setStatusBarTextColor(ShopMainActivity.this, true);
                    if (hotFragment == null) {
                        hotFragment = new ShopHotFragment();
                        fragments.add(hotFragment);
                        hideOthersFragment(hotFragment, true);
                    } else {
                        hideOthersFragment(hotFragment, false);
                    }
                    return true;
                case R.id.navigation_mine:
                    // When the login check fails, control leaves the switch and false is returned,
                    // so the mine tab is not selected.
                    if (UserUtils.isLogin(context, true)) {
                        Type.setStatusBarTextColor(ShopMainActivity.this, true);
                        if (mineFragment == null) {
                            mineFragment = new ShopMineFragment();
                            fragments.add(mineFragment);
                            hideOthersFragment(mineFragment, true);
                        } else {
                            hideOthersFragment(mineFragment, false);
                        }
                        return true;
                    }
            }
            return false;
        }
    };

    /**
     * Each call opens its own transaction; a new fragment is added before the show/hide pass so it
     * can be shown in the same commit.
     */
    private void hideOthersFragment(Fragment showFragment, boolean isAdd) {
        transaction = fragmentManager.beginTransaction();
        if (isAdd) {
            transaction.add(R.id.main_fragment_container, showFragment);
        }
        for (Fragment fragment : fragments) {
            //判断是否为要显示的fragment
            if (showFragment.equals(fragment)) {
                transaction.show(fragment);
            } else {
                //隐藏
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        AppManager.getInstance().finishAllActivityForCls(ShopMainActivity.class);
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();
        // Fragments restored after a recreation are tracked again, so that no second copy is added.
        for (Fragment fragment : fragmentManager.getFragments()) {
            fragments.add(fragment);
            if (fragment instanceof ShopHomeFragment) homeFragment = (ShopHomeFragment) fragment;
            if (fragment instanceof ShopHotFragment) hotFragment = (ShopHotFragment) fragment;
            if (fragment instanceof ShopCSFragment) csFragment = (ShopCSFragment) fragment;
            if (fragment instanceof ShopMineFragment) mineFragment = (ShopMineFragment) fragment;
        }
        navigation = findViewById(R.id.navigation);
        navigation.inflateMenu(R.menu.navigation_shop);
        // The tab label colors come from a color state list, and a null icon tint keeps the menu
        // icons' own colors.
        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.tab_item_textcolor);
        navigation.setItemTextColor(csl);
        navigation.setItemIconTintList(null);
    }


    @Override
    protected void initData() {
        // The update check is sent to the upgrade URL as a POST, since isGet is false.
        XUpdate.newBuild(this).updateUrl("https://app.example/api/upgrade/android").isGet(false).update();
    }

    @Override
    protected void initListener() {
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Selecting home after the listener is attached runs the listener, which creates and shows
        // the home fragment; in the reverse order no fragment would appear.
        navigation.setSelectedItemId(R.id.navigation_home);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always shows the toast and records the
            // time. A second press within 2000 ms finishes the activity, calls onTerminate and
            // kills the process.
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

    /**
     * This holds the time of the last back press that showed the exit toast.
     */
    private long exitTime = 0;


}
