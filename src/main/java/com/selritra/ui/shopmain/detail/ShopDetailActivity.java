/*
 * Shows one product passed in by the previous screen: a cover image as tall as the screen is wide,
 * its price and title, and a buy button that asks for confirmation before moving on to order
 * confirmation. setContentView takes the item from the intent, and initView records the display
 * width and finds the views. initData uses both, so the item and the width must be set before
 * initData runs. Scrolling past the image puts the product title into the title bar.
 */
package com.selritra.ui.shopmain.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yanzhenjie.alertdialog.AlertDialog;
import com.selritra.R;
import com.selritra.base.BaseActivity;
import com.selritra.entity.MallItem;
import com.selritra.ui.shopmain.order.ShopConfirmOrderActivity;
import com.selritra.utils.ImageUtils;
import com.selritra.utils.Type;
import com.selritra.utils.ValuesUtils;
import com.selritra.utils.ViewUtils;

public class ShopDetailActivity extends BaseActivity {
	ImageView img;
	TextView tv_price, tv_title;
	MallItem.ListBean data;
	ScrollView scroll;
	int fullWidth;

	@Override
	protected int setContentView() {
		// The extra under "data" must hold a MallItem.ListBean; initData and both listeners use it
		// without a null check.
		data = (MallItem.ListBean) getIntent().getSerializableExtra("data");
		return R.layout.activity_shop_detail;
	}

	@Override
	protected void initView() {
		fullWidth = Type.getMyDisplayWidth(context);
		setStatusBarColorChild(titleBar);
		titleBar.setTitleSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		scroll = findViewById(R.id.scroll);
		img = findViewById(R.id.img);
		tv_price = findViewById(R.id.tv_price);
		tv_title = findViewById(R.id.tv_title);
	}

	@Override
	protected void initData() {
		// The image's height is set to the display width, and the scroll listener uses the same
		// value as its threshold.
		ViewUtils.setViewHeight(img, fullWidth);
		ImageUtils.setImageForX(img, data.getCover());
		tv_price.setText(data.getPrice());
		tv_title.setText(data.getTitle());
	}

	@Override
	protected void initListener() {
		findViewById(R.id.buy_btn).setOnClickListener(view -> {
			AlertDialog dialog = AlertDialog.newBuilder(this)
					.setCancelable(true)
					.setTitle("提示")
					.setMessage("1.为了购买安全。仅支持在线下店铺支付交易。\n2.此次下单系统会自动为您锁定此产品，请在三天内前往最近店铺进行购买确认，店员核对无误后方可取走您的产品或选择快递发货。")
					.setNegativeButton("取消", (di, which) -> {
						di.dismiss();
					})
					.setPositiveButton("继续下单", (di, which) -> {
						// The same item is passed on under the same "data" key that this screen
						// read it from.
						startActivity(new Intent(this, ShopConfirmOrderActivity.class).putExtra("data", data));
					})
					.show();

			// Button colors are set after show(), once the dialog's buttons exist.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ValuesUtils.getColor(context, R.color.text_light));
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ValuesUtils.getColor(context, R.color.colorMain));
		});
		// Show the product title in the title bar once the image has scrolled out of view
		scroll.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
			// fullWidth is the image height set in initData.
			if (scrollY >= fullWidth) {
				titleBar.setTitle(data.getTitle());
			} else {
				// Scrolling back above the image clears the title again.
				titleBar.setTitle("");
			}
		});
	}
}
