/*
 * Binds each product to an item_shop_home row, loading its cover into the image view and showing
 * its title and price text unchanged.
 */
package com.selritra.ui.shopmain.fragment.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selritra.R;
import com.selritra.entity.MallItem;
import com.selritra.utils.ImageUtils;

/**
 * @description 首页商品列表Adapter
 */
public class HomeListAdapter extends BaseQuickAdapter<MallItem.ListBean, BaseViewHolder> {
    public HomeListAdapter() {
        // The null list starts the adapter empty; rows appear once data is handed to the base
        // adapter.
        super(R.layout.item_shop_home, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MallItem.ListBean item) {
        ImageUtils.setImageForX((ImageView) helper.getView(R.id.img), item.getCover());
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_price, item.getPrice());
    }

}
