/*
 * Lists the products of the first mall category under a fixed header, and each row opens
 * ShopDetailActivity for its item. initData calls load, which shows the loading dialog and posts
 * request 1 to the same index address that ShopHomeFragment uses; onFinished dismisses the dialog.
 * onSuccess takes the first category's items into recs and builds the adapter around them, so the
 * list stays empty until a reply arrives.
 */
package com.selritra.ui.shopmain.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import com.selritra.R;
import com.selritra.base.BaseFragment;
import com.selritra.entity.MallItem;
import com.selritra.http.http;
import com.selritra.ui.shopmain.detail.ShopDetailActivity;
import com.selritra.ui.shopmain.fragment.adapter.ShopHotAdapter;
import com.selritra.utils.ListUtils;
import com.selritra.utils.Type;
import com.selritra.utils.ValuesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopHotFragment extends BaseFragment {
	SwipeRecyclerView rv_list;
	List<MallItem.ListBean> recs = new ArrayList<MallItem.ListBean>();
	ShopHotAdapter adapter;

	@Override
	protected int setContentView() {
		return R.layout.fragment_hot_shop;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		setTranslucentForImageView(true, getTitleBar());
		Type.setStatusBarTextColor(getActivity(), true);
		getTitleBar().getLeftView().setVisibility(View.GONE);
		getTitleBar().setTitle("热门");
		rv_list = view.findViewById(R.id.rv_list);
		rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
		// Rows are separated by white dividers as wide as the display and as tall as the qb_px_30
		// dimension.
		rv_list.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(getContext(), R.color.white), Type.getMyDisplayWidth(getContext()), ValuesUtils.getDimen(getContext(), R.dimen.qb_px_30)));
	}

	private void load() {
		getLoadingDialog().show();
		http.post(1, "https://shop.example/api/mall/index", new HashMap<>(), this);
	}

	@Override
	protected void initData(View view) {
		load();
	}

	@Override
	protected void setListener(View view) {

	}

	private void setAdapter() {
		// Each successful reply builds a new adapter and header, replacing the previous adapter on
		// the list.
		adapter = new ShopHotAdapter();
		adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
		rv_list.setAdapter(adapter);
		adapter.setNewData(recs);
		adapter.setOnItemClickListener((adapter, view, position) -> {
			// The listener's adapter parameter shadows the field and is untyped, so the item is
			// cast back to MallItem.ListBean.
			MallItem.ListBean item = (MallItem.ListBean) adapter.getItem(position);
			getActivity().startActivity(new Intent(getActivity(), ShopDetailActivity.class).putExtra("data", item));
		});
		// Inflated with no parent and added as a header above the product rows.
		View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_hot_shop, null);
		adapter.addHeaderView(headerView);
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
		// Only replies to the request made in load are handled.
		if (requestCode == 1) {
			// Only the first category's items are shown. An empty response list shows none.
			List<MallItem> list = http.getListByJson(result, new TypeToken<List<MallItem>>() {
			}.getType());
			recs = ListUtils.isEmptyList(list) ? new ArrayList<>() : list.get(0).getList();
			setAdapter();
		}
	}

	@Override
	public void onNoNetwork(int requestCode) {

	}
}
