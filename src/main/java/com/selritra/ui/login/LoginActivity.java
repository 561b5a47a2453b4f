/*
 * Phone-number login with an SMS code. Button listeners check the input, then the send-code
 * request and the follow-up system-data request go through http.post with codes 133 and 2. Their
 * replies come back to this activity's onSuccess, onError and onFinished, which branch on that
 * code. The login request is sent separately: its JSON body is encrypted into chunks. A reply with
 * a token goes straight to ShopMainActivity. A reply without a token starts an IP-location lookup,
 * then leads either to the system-data request and MainActivity or to saveJumpType.
 */
package com.selritra.ui.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.gson.Gson;
import com.xuexiang.xupdate.XUpdate;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.selritra.Apps;
import com.selritra.R;
import com.selritra.base.BaseActivity;
import com.selritra.entity.UserData;
import com.selritra.http.http;
import com.selritra.ui.WebViewActivity;
import com.selritra.ui.listener.KeyBoardListener;
import com.selritra.ui.main.MainActivity;
import com.selritra.ui.shopmain.ShopMainActivity;
import com.selritra.utils.AndroidBug5497Workaround;
import com.selritra.utils.AppManager;
import com.selritra.utils.AppUtils;
import com.selritra.utils.KeyboardUtils;
import com.selritra.utils.RSAUtil;
import com.selritra.utils.StringUtils;
import com.selritra.utils.ToastUtils;
import com.selritra.utils.UserUtils;
import com.selritra.utils.ValuesUtils;
import com.selritra.widget.loginxy.UrAgreementTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity extends BaseActivity implements Handler.Callback {

    @Override
    protected int setContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        AppManager.getInstance().finishAllActivityForCls(LoginActivity.class);
        UserUtils.removeAll();
        // Created on the main thread with this activity as the callback, so the countdown thread
        // can post its button updates back to the UI.
        handler = new Handler(this);
        KeyBoardListener.getInstance(this).init();
        AndroidBug5497Workaround.assistActivity(this);
        setStatusBarColorChild(findViewById(R.id.top));
        drawable_checked = AppCompatResources.getDrawable(this, R.drawable.shape_login_lx_pass);
        drawable_none = AppCompatResources.getDrawable(this, R.drawable.shape_login_lx_none);
        tv_agreement = findViewById(R.id.tv_agreement);
        btn_yzm = findViewById(R.id.btn_yzm);
        edt_yzm = findViewById(R.id.edt_yzm);
        edt_tel = findViewById(R.id.edt_tel);
        // Runs the update check with a POST request each time the login screen opens.
        XUpdate.newBuild(this)
                .updateUrl("https://app.example/api/upgrade/android")
                .isGet(false)
                .update();

    }

    private void openWeb(String title, String url) {
        startActivity(new Intent(this, WebViewActivity.class)
                .putExtra("title", title)
                .putExtra("url", url));
    }

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows it.
     */
    private long exitTime = 0;

    /**
     * Double-back exit applies only when this is the sole activity on the stack. Example: a press
     * at t=0 shows the toast. A press at t=1500 ms is within 2000 ms, so the activity finishes and
     * the process is killed. A press at t=2500 ms would have shown the toast again and reset the
     * timer.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (AppManager.getActivityStack().size() == 1) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //仅处理按下事件
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //连续点击
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        ToastUtils.showInfoToast(ValuesUtils.getString(this, R.string.exit) + getApplicationInfo().loadLabel(getPackageManager()));
                        exitTime = System.currentTimeMillis();
                    } else {
                        finish();
                        Apps.getApps().onTerminate();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    // Consuming the key stops the base class from closing the screen on the first
                    // press.
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    UrAgreementTextView tv_agreement;
    Drawable drawable_checked, drawable_none;

    /**
     * Changed only by the agreement view with type "99". Login is refused while it is false.
     */
    boolean isChecked_xy = false;
    TextView btn_yzm;
    EditText edt_yzm, edt_tel;
    /**
     * Captured when the login button is clicked and read later by login().
     */
    String tel, yzm;

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Checks run in a fixed order: phone entered, phone format, code entered, code exactly six
        // characters, agreement accepted. The first failure shows a warning and stops. For
        // example, "12345" passes the empty check but fails the length check.
        findViewById(R.id.login_btn).setOnClickListener(view -> {
            tel = edt_tel.getText().toString();
            if (StringUtils.isEmptyWithTrim(tel)) {
                ToastUtils.showWarningToast("请输入手机号");
                KeyboardUtils.showKeyboard(edt_tel);
                return;
            }
            if (!StringUtils.isPhone(tel)) {
                ToastUtils.showWarningToast("请输入正确的手机号");
                KeyboardUtils.showKeyboard(edt_tel);
                return;
            }
            yzm = edt_yzm.getText().toString();
            if (StringUtils.isEmptyWithTrim(yzm)) {
                ToastUtils.showWarningToast("请输入验证码");
                KeyboardUtils.showKeyboard(edt_yzm);
                return;
            }
            if (yzm.length() != 6) {
                ToastUtils.showWarningToast("请输入6位验证码");
                KeyboardUtils.showKeyboard(edt_yzm);
                return;
            }
            if (!isChecked_xy) {
                ToastUtils.showWarningToast("请阅读并同意服务条款");
                return;
            }
            hideIMM();
            login();
        });
        findViewById(R.id.visitor).setOnClickListener(view -> {
            startActivity(new Intent(this, ShopMainActivity.class));
        });
        // Validates the number typed now, independent of tel. Request code 133 routes the reply to
        // onSuccess, and onFinished(133) hides the loading dialog.
        btn_yzm.setOnClickListener(view -> {
            String phone = edt_tel.getText().toString();
            if (!StringUtils.isPhone(phone)) {
                ToastUtils.showWarningToast("请输入正确手机号");
                KeyboardUtils.showKeyboard(edt_tel);
                return;
            }
            loadingDialog.show();
            Map<String, Object> map = new HashMap<>();
            map.put("phone", phone);
            http.post(133, "https://app.example/api/login/send_code", map, LoginActivity.this);
        });
        // Type "99" carries the checkbox state. "0" and "1" open their pages. Any other type opens
        // the second title with an empty url.
        tv_agreement.setAgreementClickListener((type, name, checked) -> {
            Log.i("tv_agreement", type + "-" + name + "-" + checked);
            if (type.equals("99")) {//同意协议
                isChecked_xy = checked;
            } else {
                String url = "";
                switch (type) {
                    case "0":
                        url = "https://app.example/regxy_a.html";
                        break;
                    case "1":
                        url = "https://app.example/privacyxy_a.html";
                        break;
                }
                openWeb(type.equals("0") ? "注册协议" : "隐私协议", url);
            }
        });
    }

    /**
     * The phone, code, platform and channel are serialised with Gson and encrypted by RSAUtil into
     * several strings. Each string is added as a repeated data[] field, in order. The reply is
     * parsed into UserData. A code other than 200 shows the server message. A non-empty token
     * saves the user and opens ShopMainActivity. Otherwise the user is kept in userDataCopy and
     * the IP lookup follows. onFinished hides the loading dialog for every outcome.
     */
    private void login() {
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", tel);
        map.put("code", yzm);
        map.put("agent", "AndroidOS");
        map.put("agent_id", AppUtils.getChannel(this));
        RequestParams params = new RequestParams("https://app.example/api/login/index");
        String[] strings = RSAUtil.encrypt(new Gson().toJson(map));
        for (String string : strings) {
            params.addBodyParameter("data[]", string);
        }
        x.http().post(params, new Callback.CommonCallback<UserData>() {
            @Override
            public void onSuccess(UserData result) {
                if (result != null) {
                    if (result.getCode() != 200) {
                        ToastUtils.showErrorToast(result.getMsg());
                    } else {
                        if (StringUtils.isNotEmptyString(result.getData().getToken())) {
                            UserData.UserBean data = result.getData();
                            data.setJumpType("1");
                            UserUtils.saveInfo(data);
                            startActivity(new Intent(context, ShopMainActivity.class));
                            finish();
                        } else {
                            userDataCopy = result.getData();
                            getAddr();
                        }
                    }
                } else {
                    ToastUtils.showErrorToast("登录失败，请重试~");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showErrorToast("登录失败，请重试~");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Status "1" with a non-empty province leads to the system-data request. Status "1" with no
     * province leads to saveJumpType. Any other status only shows an error. On unparsable JSON,
     * saveJumpType runs and the exception is then rethrown wrapped in a RuntimeException.
     */
    private void getAddr() {
        loadingDialog.show();
        RequestParams params = new RequestParams("https://restapi.amap.com/v3/ip?key=YOUR_AMAP_KEY");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.optString("status").equals("1")) {
                        if (StringUtils.isNotEmptyString(jsonObject.optString("province"))) {
                            getSystem();
                        } else {
                            saveJumpType();
                        }
                    } else {
                        ToastUtils.showErrorToast("登录失败，请重试~");
                    }
                } catch (JSONException e) {
                    saveJumpType();
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the error path hides the dialog here, because onFinished is left empty.
                loadingDialog.dismiss();
                ToastUtils.showErrorToast("服务器链接失败，请重试~");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Request code 2 sends the reply to onSuccess, which saves it and completes the login held in
     * userDataCopy.
     */
    private void getSystem() {
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("channel_id", AppUtils.getChannel(this));
        http.post(2, "https://app.example/api/index/load_static", map, this);
    }

    /**
     * Stores token and jump type "1" on the user of the login reply (userDataCopy), saves it, then
     * opens ShopMainActivity instead of MainActivity.
     */
    private void saveJumpType() {
        userDataCopy.setToken("1");
        userDataCopy.setJumpType("1");
        UserUtils.saveInfo(userDataCopy);
        startActivity(new Intent(context, ShopMainActivity.class));
        finish();
    }

    @Override
    public void onSuccess(int code, String result) {
        // The countdown starts only when the user confirms the dialog. The code field is cleared
        // and the keyboard is shown at once.
        if (code == 133) {
            AlertDialog.newBuilder(this)
                    .setCancelable(true)
                    .setTitle("提示")
                    .setMessage("短信验证码已发送至您的手机,请注意查看!")
                    .setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        countDown();
                    })
                    .show();
            edt_yzm.setText("");
            KeyboardUtils.showKeyboard(edt_yzm);
        } else if (code == 2) {
            // userDataCopy was set by login() before getAddr led here, so it is not null on this
            // path.
            UserUtils.saveSystem(result);
            UserUtils.saveInfo(userDataCopy);
            startActivity(new Intent(context, MainActivity.class));
            finish();
        }
    }

    Handler handler;
    /**
     * Shared between the countdown thread, which writes it, and the posted runnables, which read
     * it on the main thread.
     */
    int verifyNum = 0;

    private void countDown() {
        new Thread() {
            @Override
            public void run() {
                // Each pass decrements the counter before posting, so the button shows 60s down to
                // 0s. The next pass reaches -1 and re-enables the button, about 62 seconds in all,
                // or less if the screen is destroyed first.
                // The posted runnable reads verifyNum when it runs, not when it was posted.
                verifyNum = 61;
                while (verifyNum >= 0 && !isDestroyed()) {
                    try {
                        verifyNum--;
                        // Button changes are posted to the main thread, because views may only be
                        // changed there.
                        handler.post(() -> {
                            if (verifyNum >= 0) {
                                btn_yzm.setTextColor(ValuesUtils.getColor(context, R.color.text_light));
                                String s = verifyNum + "s";
                                btn_yzm.setText(s);
                                btn_yzm.setEnabled(false);
                            } else {
                                btn_yzm.setTextColor(ValuesUtils.getColor(context, R.color.colorMain));
                                btn_yzm.setText("重新发送");
                                btn_yzm.setEnabled(true);
                            }
                        });
                        // An interrupt is caught and logged, and the loop keeps counting.
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                super.run();
            }
        }.start();
    }

    /**
     * Any failed http.post request hides the loading dialog, whatever its code.
     */
    @Override
    public void onError(int code, Throwable ex) {
        loadingDialog.dismiss();
    }

    @Override
    public void onFinished(int code) {
        // For code 2 the dialog is left up, so it stays visible until onSuccess opens MainActivity
        // and finishes this screen.
        if (code == 133) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The handler is used only through post(). Returning false leaves every message unhandled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * User from a login reply that had no token. It is saved later by onSuccess(2) or by
     * saveJumpType.
     */
    UserData.UserBean userDataCopy;
}
