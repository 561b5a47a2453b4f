/*
 * Binds each product entry to a row of item_home, filling logo, name, amounts, rate and time from
 * the entry and three captions from UserUtils.getSystem(). The row at adapter position 1 also
 * shows a banner image and caption and gets extra top padding on its group, and every other row
 * hides them again. Four status views switch on the entry's is_click value.
 */
package com.selritra.ui.main.fragment.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selritra.R;
import com.selritra.entity.HomeData;
import com.selritra.utils.ImageUtils;
import com.selritra.utils.UserUtils;
import com.selritra.utils.ValuesUtils;

public class HomeAdapter extends BaseQuickAdapter<HomeData.ProductListBean, BaseViewHolder> {

    public HomeAdapter() {
        // Every row inflates item_home; no initial list is passed to the base adapter here.
        super(R.layout.item_home, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeData.ProductListBean item) {
        int position = helper.getAdapterPosition();
        // Rows are recycled, so the else branch must hide the banner and reset the padding;
        // otherwise a reused position-1 view would carry the banner into other rows. setGone here
        // takes a visible flag.
        if (position == 1) {
            helper.setGone(R.id.iv_bg, true);
            helper.setGone(R.id.tv_bg, true);
            helper.setText(R.id.tv_bg, UserUtils.getSystem().getHome_tx6());
            ImageUtils.setImageForX(helper.itemView.findViewById(R.id.iv_bg), UserUtils.getSystem().getHome_center_tag());
            helper.getView(R.id.group).setPadding(0, ValuesUtils.getDimen(mContext, R.dimen.qb_px_96), 0, 0);
        } else {
            helper.setGone(R.id.iv_bg, false);
            helper.setGone(R.id.tv_bg, false);
            helper.getView(R.id.group).setPadding(0, 0, 0, 0);
        }
        // Example: is_click 0 shows sq and hides sq_none, iv_ppno and iv_ppyes; is_click -1 shows
        // sq_none and iv_ppno; is_click 3 shows sq_none and iv_ppyes.
        helper.setGone(R.id.sq, item.getIs_click() == 0);
        helper.setGone(R.id.sq_none, item.getIs_click() != 0);

        helper.setGone(R.id.iv_ppno, item.getIs_click() == -1);
        helper.setGone(R.id.iv_ppyes, item.getIs_click() > 0);

        ImageUtils.setImageForX((ImageView) helper.getView(R.id.bivPic), item.getLogo(), R.dimen.qb_px_15);
        // sub_name is lower_money and main_points joined with no separator.
        helper.setText(R.id.name, item.getNames())
                .setText(R.id.sub_name, item.getLower_money() + item.getMain_points())
                .setText(R.id.money, item.getMoney())
                .setText(R.id.mouth_ll, item.getMonth_rate())
                .setText(R.id.time, item.getFk_time())
                .setText(R.id.text1, UserUtils.getSystem().getHome_tx7())
                .setText(R.id.text2, UserUtils.getSystem().getHome_tx8())
                .setText(R.id.text3, UserUtils.getSystem().getHome_tx9())
        ;
    }
}
