/*
 * Shows the current user's real name and masked phone number as an application record, read from
 * UserUtils when initData runs.
 */
package com.selritra.ui.mine;

import android.widget.TextView;

import com.selritra.R;
import com.selritra.base.BaseActivity;
import com.selritra.entity.UserData;
import com.selritra.utils.StringUtils;
import com.selritra.utils.UserUtils;

public class OrderInfoActivity extends BaseActivity {
    TextView tv_name;
    TextView tv_phone;

    @Override
    protected void initView() {
        setStatusBarColorChild(titleBar);
        titleBar.setTitle("申请记录");
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
    }
    @Override
    protected void initData() {
        UserData.UserBean userBean = UserUtils.getUserInfo();
        String name = "申请人：" + userBean.getReal_name();
        // The phone is shown through StringUtils.getMaskNumber, not as stored.
        String phone = "手机号：" + StringUtils.getMaskNumber(userBean.getTelephone());
        tv_name.setText(name);
        tv_phone.setText(phone);
    }
    @Override
    protected void initListener() {

    }
    @Override
    protected int setContentView() {
        return R.layout.activity_orderinfo;
    }
}
