/*
 * Collects a delivery contact and address, validates each field in screen order, and returns them
 * to the caller as a result Intent before closing. Each check stops at the first failure, shows a
 * warning and reopens the keyboard on the offending field.
 */
package com.selritra.ui.shopmain.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selritra.R;
import com.selritra.base.BaseActivity;
import com.selritra.utils.KeyboardUtils;
import com.selritra.utils.StringUtils;
import com.selritra.utils.ToastUtils;

/**
 * @description 信息录入
 */
public class ShopAddrActivity extends BaseActivity {

    EditText edt_name;
    EditText edt_phone;
    EditText edt_area;
    EditText edt_addr;
    @Override
    protected void initView() {
        setStatusBarColorChild(titleBar);
        titleBar.setTitle("收货地址");
        edt_name = findViewById(R.id.edt_name);
        edt_phone = findViewById(R.id.edt_phone);
        edt_area = findViewById(R.id.edt_area);
        edt_addr = findViewById(R.id.edt_addr);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Checks run in this order: name, phone presence, phone format, area, then detailed
        // address. Only the first failing field is reported, so fixing fields one at a time walks
        // the user down the form.
        findViewById(R.id.btn).setOnClickListener(v -> {
            String lxr = edt_name.getText().toString().trim();
            if (StringUtils.isEmptyWithTrim(lxr)) {
                ToastUtils.showWarningToast("请输入联系人姓名");
                KeyboardUtils.showKeyboard(edt_name);
                return;
            }
            String phone = edt_phone.getText().toString().trim();
            if (StringUtils.isEmptyWithTrim(phone)) {
                ToastUtils.showWarningToast("请输入联系人手机号");
                KeyboardUtils.showKeyboard(edt_phone);
                return;
            }
            // Format is tested only after the empty check, so a blank field gets the enter prompt
            // rather than the invalid one.
            if (!StringUtils.isPhone(phone)) {
                ToastUtils.showWarningToast("请输入正确的手机号");
                KeyboardUtils.showKeyboard(edt_phone);
                return;
            }
            String area = edt_area.getText().toString().trim();
            if (StringUtils.isEmptyWithTrim(area)) {
                ToastUtils.showWarningToast("请输入所在地区");
                KeyboardUtils.showKeyboard(edt_area);
                return;
            }
            String addr = edt_addr.getText().toString().trim();
            if (StringUtils.isEmptyWithTrim(addr)) {
                ToastUtils.showWarningToast("请输入详细地址");
                KeyboardUtils.showKeyboard(edt_addr);
                return;
            }
            Intent i = new Intent();
            // Name and phone are joined by one space, e.g. name A and phone 13800000000 give "A
            // 13800000000"; area and address below are joined with no separator.
            // ShopConfirmOrderActivity reads both extras under these keys.
            i.putExtra("lxr", lxr+" "+phone);
            i.putExtra("addr", area+addr);
            setResult(Activity.RESULT_OK, i);
            finish();
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_shop_addr;
    }
}
