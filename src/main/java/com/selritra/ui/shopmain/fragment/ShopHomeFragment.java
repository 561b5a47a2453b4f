/*
 * Fetches the mall's product categories and shows each one as a tab with a matching page of
 * products. load shows the loading dialog and posts request 1; onFinished dismisses the dialog,
 * and onSuccess parses the reply and calls initTabLayout. That method adds one tab per category
 * and gives the pager an adapter that builds a HomeListFragment per category. It links tab and
 * pager both ways: selecting a tab moves the pager, and swiping the pager selects the tab.
 */
package com.selritra.ui.shopmain.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.selritra.R;
import com.selritra.base.BaseFragment;
import com.selritra.entity.MallItem;
import com.selritra.http.http;
import com.selritra.utils.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopHomeFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
	TabLayout tab_layout;
	ViewPager vp_pager;
	List<MallItem> list = new ArrayList<>();

	@Override
	protected int setContentView() {
		return R.layout.fragment_homepage_shop;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		setTranslucentForImageView(true, view.findViewById(R.id.top));
		Type.setStatusBarTextColor(getActivity(), true);
		tab_layout = view.findViewById(R.id.tab_layout);
		vp_pager = view.findViewById(R.id.vp_pager);
	}

	@Override
	protected void initData(View view) {
		load();
	}

	@Override
	protected void setListener(View view) {

	}

	private void load() {
		getLoadingDialog().show();
		http.post(1, "https://shop.example/api/mall/index", new HashMap<>(), this);
	}

	private void initTabLayout() {
		list.forEach(item -> {
			tab_layout.addTab(tab_layout.newTab().setText(item.getName()));
		});
		tab_layout.addOnTabSelectedListener(this);

		PageAdapter adapter = new PageAdapter(getChildFragmentManager(), list);
		// Keeps every created page alive: with 4 categories the limit is 3, so all pages stay
		// within reach of the current one.
		vp_pager.setOffscreenPageLimit(list.size() - 1);
		vp_pager.setAdapter(adapter);
		vp_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selecting the tab calls onTabSelected, which sets the pager to the page it is
				// already on.
				tab_layout.getTabAt(position).select();
			}
		});
	}

	@Override
	public void onError(int requestCode, Throwable error) {

	}

	@Override
	public void onFinished(int requestCode) {
		getLoadingDialog().dismiss();
	}

	@Override
	public void onSuccess(int requestCode, String result) {
		if (requestCode == 1) {
			// The parsed list replaces the field; initTabLayout then hands this new list to the
			// adapter.
			list = http.getListByJson(result, new TypeToken<List<MallItem>>() {
			}.getType());
			initTabLayout();
		}
	}

	@Override
	public void onNoNetwork(int requestCode) {

	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		vp_pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	class PageAdapter extends FragmentPagerAdapter {
		private List<MallItem> list;

		public PageAdapter(FragmentManager fm, List<MallItem> list) {
			// Only the current page is moved to resumed; the others stop at started.
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			// getItem runs only when the fragment manager holds no fragment for that position; a
			// restored page comes back through HomeListFragment's saved arguments instead.
			return new HomeListFragment(list.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return list.get(position).getName();
		}
	}

}
