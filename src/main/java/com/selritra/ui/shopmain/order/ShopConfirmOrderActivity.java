/*
 * Shows the product passed in under "data", lets the user fill a delivery address through
 * ShopAddrActivity, and on confirmation opens VoucherActivity with the same product. The address
 * and contact come back through the result launcher and are kept in addr and lxr. Those values
 * decide which address panel is visible, and submitting is blocked until addr is non-blank.
 */
package com.selritra.ui.shopmain.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.yanzhenjie.alertdialog.AlertDialog;
import com.selritra.R;
import com.selritra.base.BaseActivity;
import com.selritra.entity.MallItem;
import com.selritra.utils.ImageUtils;
import com.selritra.utils.StringUtils;
import com.selritra.utils.ToastUtils;
import com.selritra.utils.ValuesUtils;

/**
 * @description 确认订单confirm
 */
public class ShopConfirmOrderActivity extends BaseActivity {

    ImageView img;
    TextView tv_price;
    TextView tv_title;
    TextView tv_sum;
    /**
     * Contact and address strings from ShopAddrActivity; both stay null until a result with
     * RESULT_OK arrives.
     */
    String lxr;
    String addr;
    View addr_group;
    View addr_no_group;
    TextView tv_addr;
    TextView tv_lxr;
    ActivityResultLauncher<Intent> launcher;

    MallItem.ListBean data;

    @Override
    protected int setContentView() {
        // Read together with the layout choice; initData and the voucher launch both use it
        // without a null check, so callers must pass it.
        data = (MallItem.ListBean) getIntent().getSerializableExtra("data");
        return R.layout.activity_shop_confirm_order;
    }

    @Override
    protected void initView() {
        setStatusBarColorChild(titleBar);
        titleBar.setTitle("确认订单");
        img = findViewById(R.id.img);
        tv_price = findViewById(R.id.tv_price);
        tv_title = findViewById(R.id.tv_title);
        tv_sum = findViewById(R.id.tv_sum);
        addr_no_group = findViewById(R.id.addr_no_group);
        addr_group = findViewById(R.id.addr_group);
        tv_addr = findViewById(R.id.tv_addr);
        tv_lxr = findViewById(R.id.tv_lxr);
        // Registered during view setup because an activity result launcher has to be registered
        // before the activity is started; a later registration throws.
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled or backed-out address screen leaves addr and lxr untouched, so a
                    // previously entered address stays.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        addr = result.getData().getStringExtra("addr");
                        lxr = result.getData().getStringExtra("lxr");
                        setAddr();
                    }
                }
        );
    }

    @Override
    protected void initData() {
        ImageUtils.setImageForX(img, data.getCover(), R.dimen.qb_px_16);
        tv_price.setText(data.getPrice());
        tv_title.setText(data.getTitle());
        // The total is the item's price text itself; no quantity is applied.
        tv_sum.setText(data.getPrice());
    }

    private void setAddr() {
        // Any non-empty addr swaps the empty-address prompt for the filled panel; otherwise the
        // prompt is shown again.
        if (StringUtils.isNotEmptyString(addr)) {
            addr_no_group.setVisibility(View.GONE);
            addr_group.setVisibility(View.VISIBLE);
            tv_addr.setText(addr);
            tv_lxr.setText(lxr);
        } else {
            addr_no_group.setVisibility(View.VISIBLE);
            addr_group.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.group).setOnClickListener(v -> {
            launcher.launch(new Intent(this, ShopAddrActivity.class));
        });
        findViewById(R.id.commit_btn).setOnClickListener(v -> {
            //弹窗验证，提交数据
            if (StringUtils.isEmptyWithTrim(addr)) {
                ToastUtils.showWarningToast("请添加收货地址");
                return;
            }
            AlertDialog dialog = AlertDialog.newBuilder(this).setCancelable(true)
                    .setTitle("提示")
                    .setMessage("确认信息无误后提交。")
                    .setNegativeButton("取消", (di, which) -> {
                        di.dismiss();
                    }).setPositiveButton("确认提交", (di, which) -> {
                        //跳转到凭证视图
                        startActivity(new Intent(this, VoucherActivity.class)
                                .putExtra("data", data));
                        // Finishing removes the confirm screen from the back stack, so pressing
                        // back on the voucher does not return here.
                        finish();
                    }).show();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ValuesUtils.getColor(context, R.color.text_light));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ValuesUtils.getColor(context, R.color.colorMain));
        });
    }
}
