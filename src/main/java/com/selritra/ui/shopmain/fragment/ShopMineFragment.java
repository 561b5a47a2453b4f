/*
 * Builds the account page: a title bar without a left view and a set of entries, each wired in
 * setListener. An entry either opens another screen (web pages through WebViewActivity's "url"
 * extra, feedback, about us) or runs a timed sequence on a Handler. That sequence shows the
 * loading dialog, waits, then dismisses it and either shows a toast or opens LoginActivity. Logout
 * and deactivation first ask for confirmation in a dialog. No requests are sent, so the network
 * callbacks are empty.
 */
package com.selritra.ui.shopmain.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.yanzhenjie.alertdialog.AlertDialog;
import com.selritra.R;
import com.selritra.base.BaseFragment;
import com.selritra.ui.WebViewActivity;
import com.selritra.ui.login.LoginActivity;
import com.selritra.ui.mine.AboutUsActivity;
import com.selritra.ui.mine.FeedBackActivity;
import com.selritra.utils.ToastUtils;
import com.selritra.utils.Type;
import com.selritra.utils.ValuesUtils;

public class ShopMineFragment extends BaseFragment {
	@Override
	protected int setContentView() {
		return R.layout.fragment_mine_shop;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		setTranslucentForImageView(true, getTitleBar());
		Type.setStatusBarTextColor(getActivity(), true);
		getTitleBar().getLeftView().setVisibility(View.GONE);
		getTitleBar().setTitleColor(Color.parseColor("#333333"));
		getTitleBar().setTitle("我的");
	}

	@Override
	protected void initData(View view) {

	}

	@Override
	protected void setListener(View view) {
		// Shows the loading dialog for 2000 ms, then dismisses it and shows a success toast;
		// nothing else runs in between.
		view.findViewById(R.id.clear).setOnClickListener(v -> {
			getLoadingDialog().show();
			new Handler().postDelayed(() -> {
				getLoadingDialog().dismiss();
				ToastUtils.showSuccessToast("清理完成");
			}, 2000);
		});
		// Follows the same timed pattern with a 500 ms wait, ending in a warning toast saying
		// there are no orders.
		view.findViewById(R.id.myOrder).setOnClickListener(v -> {
			getLoadingDialog().show();
			new Handler().postDelayed(() -> {
				getLoadingDialog().dismiss();
				ToastUtils.showWarningToast("暂无订单");
			}, 500);
		});
		view.findViewById(R.id.syxy).setOnClickListener(v -> {
			startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", "https://shop.example/regxy_a.html"));
		});
		view.findViewById(R.id.ystk).setOnClickListener(v -> {
			startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", "https://shop.example/privacyxy_a.html"));
		});
		view.findViewById(R.id.haopin).setOnClickListener(v -> {
			startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", "https://chatbot.aliyuncs.com/intl/index.htm?locale=zh-CN&from=CHATBOT_ID_PLACEHOLDER"));
		});
		view.findViewById(R.id.help).setOnClickListener(v -> {
			// Uses the same "isTS" extra as the customer-service page.
			startActivity(new Intent(getActivity(), FeedBackActivity.class).putExtra("isTS","1"));
		});
		view.findViewById(R.id.aboutus).setOnClickListener(v -> {
			startActivity(new Intent(getActivity(), AboutUsActivity.class).putExtra("isAU","1"));
		});

		// After confirmation, waits 800 ms behind the loading dialog and then opens LoginActivity.
		view.findViewById(R.id.out).setOnClickListener(v -> {
			AlertDialog dialog = AlertDialog.newBuilder(getActivity())
					.setCancelable(true)
					.setTitle("提示")
					.setMessage("确认退出当前账户吗？")
					.setNegativeButton("取消", (di, which) -> {
						di.dismiss();
					})
					.setPositiveButton("确认退出", (di, which) -> {
						getLoadingDialog().show();
						new Handler().postDelayed(() -> {
							getLoadingDialog().dismiss();
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}, 800);
					})
					.show();

			// Button colors are set after show(), once the buttons exist.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ValuesUtils.getColor(getContext(), R.color.text_light));
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ValuesUtils.getColor(getContext(), R.color.colorMain));
		});
		// Runs the same confirm, wait and LoginActivity flow as logout, with its own message and
		// button text.
		view.findViewById(R.id.zx).setOnClickListener(v -> {
			AlertDialog dialog = AlertDialog.newBuilder(getActivity())
					.setCancelable(true)
					.setTitle("提示")
					.setMessage("确认注销当前账户吗？账户信息将全部清空！")
					.setNegativeButton("取消", (di, which) -> {
						di.dismiss();
					})
					.setPositiveButton("确认注销", (di, which) -> {
						getLoadingDialog().show();
						new Handler().postDelayed(() -> {
							getLoadingDialog().dismiss();
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}, 800);
					})
					.show();

			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ValuesUtils.getColor(getContext(), R.color.text_light));
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ValuesUtils.getColor(getContext(), R.color.colorMain));
		});
	}

	@Override
	public void onSuccess(int requestCode, String result) {

	}

	@Override
	public void onError(int requestCode, Throwable error) {

	}

	@Override
	public void onFinished(int requestCode) {

	}

	@Override
	public void onNoNetwork(int requestCode) {

	}
}
