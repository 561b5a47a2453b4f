/*
 * Binds hot-selling products to item_shop_hot rows showing the cover image, title, price and a
 * purchase-count line, with a tag badge on the leading rows only.
 */
package com.selritra.ui.shopmain.fragment.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selritra.R;
import com.selritra.entity.MallItem;
import com.selritra.utils.ImageUtils;

/**
 * @description 热卖Adapter
 */
public class ShopHotAdapter extends BaseQuickAdapter<MallItem.ListBean, BaseViewHolder> {
    public ShopHotAdapter() {
        super(R.layout.item_shop_hot, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MallItem.ListBean item) {
        // Positions 0 to 3 show the tag and later ones hide it; setting visibility both ways
        // matters because recycled rows keep their earlier visibility.
        helper.setVisible(R.id.tag, helper.getAdapterPosition() < 4);
        ImageUtils.setImageForX((ImageView) helper.getView(R.id.img), item.getCover());
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_price, item.getPrice())
                .setText(R.id.tv_num, "众享商城"+item.getSell_num()+"已购买");
    }

}
