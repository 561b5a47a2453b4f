/*
 * The tab is set up in steps: initView styles the title bar and status bar, initData fills the
 * saved user's masked phone, and setListener wires each entry to its screen. The logout entry asks
 * for confirmation first. On confirm it shows the loading dialog for 800 ms, then opens
 * LoginActivity.
 */
package com.selritra.ui.main.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.yanzhenjie.alertdialog.AlertDialog;
import com.selritra.R;
import com.selritra.base.BaseFragment;
import com.selritra.entity.UserData;
import com.selritra.ui.login.LoginActivity;
import com.selritra.ui.mine.AboutUsActivity;
import com.selritra.ui.mine.FeedBackActivity;
import com.selritra.ui.mine.OrderInfoActivity;
import com.selritra.utils.StringUtils;
import com.selritra.utils.Type;
import com.selritra.utils.UserUtils;
import com.selritra.utils.ValuesUtils;

/**
 * Mine tab of MainActivity: the saved user's masked phone and entries for the application
 * record, feedback, about and logout.
 */
public class MineFragment extends BaseFragment {
    @Override
    protected int setContentView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTranslucentForImageView(true, getTitleBar());
        // MainActivity uses light status bar icons on this tab.
        Type.setStatusBarTextColor(getActivity(), false);
        // No back arrow on this top-level tab.
        getTitleBar().getLeftView().setVisibility(View.GONE);
        getTitleBar().setTitleColor(Color.parseColor("#333333"));
        getTitleBar().setTitle("我的");
    }

    @Override
    protected void initData(View view) {
        // Without a saved user, tv_phone keeps its layout text. A number shorter than 11
        // characters is shown unmasked, e.g. 12345 stays 12345.
        UserData.UserBean user = UserUtils.getUserInfo();
        if (user != null) {
            ((TextView) view.findViewById(R.id.tv_phone)).setText(StringUtils.getMaskNumber(user.getTelephone()));
        }
    }

    @Override
    protected void setListener(View view) {
        // Each entry opens its activity through openActivity with no extras.
        view.findViewById(R.id.orderInfo).setOnClickListener(v -> openActivity(OrderInfoActivity.class));
        view.findViewById(R.id.feedback).setOnClickListener(v -> openActivity(FeedBackActivity.class));
        view.findViewById(R.id.aboutus).setOnClickListener(v -> openActivity(AboutUsActivity.class));
        view.findViewById(R.id.out).setOnClickListener(v -> {
            AlertDialog dialog = AlertDialog.newBuilder(getActivity())
                    .setCancelable(true)
                    .setTitle("提示")
                    .setMessage("确认退出当前账户吗？")
                    .setNegativeButton("取消", (di, which) -> {
                        di.dismiss();
                    })
                    .setPositiveButton("确认退出", (di, which) -> {
                        // new Handler() binds to the main looper here, because click callbacks run
                        // on the main thread, so the delayed block runs there too.
                        getLoadingDialog().show();
                        new Handler().postDelayed(() -> {
                            getLoadingDialog().dismiss();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }, 800);
                    })
                    .show();

            // The button colours are set after show(), once the dialog's buttons exist.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ValuesUtils.getColor(getContext(), R.color.text_light));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ValuesUtils.getColor(getContext(), R.color.colorMain));
        });
    }
}
