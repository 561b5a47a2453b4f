package com.selritra.ui.shopmain.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.selritra.R;
import com.selritra.base.BaseFragment;
import com.selritra.entity.MallItem;
import com.selritra.ui.shopmain.detail.ShopDetailActivity;
import com.selritra.ui.shopmain.fragment.adapter.HomeListAdapter;
import com.selritra.utils.GridSpacingItemDecoration;
import com.selritra.utils.ValuesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One category page: a two-column grid of that category's items. Tapping an item opens
 * ShopDetailActivity.
 */
public class HomeListFragment extends BaseFragment {
	SwipeRecyclerView rv_list;
	List<MallItem.ListBean> list;
	public HomeListFragment() {
	}

	public HomeListFragment(MallItem data) {
		// The items are copied into a list owned by this fragment, so later changes to the
		// caller's list don't show here. A null data or item list throws here. The copy is kept
		// in the arguments too, for the no-argument constructor that a restore uses.
		list = new ArrayList<>();
		list.clear();
		list.addAll(data.getList());
		Bundle args = new Bundle();
		args.putSerializable("list", (ArrayList<MallItem.ListBean>) list);
		setArguments(args);
	}

	@Override
	protected void initData(View view) {
		rv_list = view.findViewById(R.id.rv_list);
		rv_list.setLayoutManager(new GridLayoutManager(getContext(), 2));
		// This must match the 2 given to GridLayoutManager above, or the spacing is computed for
		// the wrong column count.
		int spanCount = 2;
		int spacing = ValuesUtils.getDimen(getContext(), R.dimen.qb_px_20);
		boolean includeEdge = true;
		rv_list.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
		HomeListAdapter adapter = new HomeListAdapter();
		rv_list.setAdapter(adapter);
		if (list == null)
			list = (List<MallItem.ListBean>) getArguments().getSerializable("list");
		adapter.setNewData(list);
		adapter.setOnItemClickListener((baseQuickAdapter, itemView, position) -> {
			MallItem.ListBean item = adapter.getItem(position);
			// ShopDetailActivity reads the item from the "data" extra.
			getContext().startActivity(new Intent(getActivity(), ShopDetailActivity.class).putExtra("data", item));
		});
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {

	}

	@Override
	protected int setContentView() {
		return R.layout.fragment_shop_home_list;
	}

	@Override
	protected void setListener(View view) {

	}
}
