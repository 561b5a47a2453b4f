/*
 * Checks that the login screen starts with the app initialised and shows its phone hint, code
 * button, agreement link and both entry buttons.
 */
package com.selritra;

import com.selritra.ui.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheLoginScreen() {
        LoginActivity login = start(LoginActivity.class);
        // Starting the activity must have created the application and its user config.
        assertTrue(Apps.getApps() != null && Apps.userConfig != null);
        assertEquals("请输入手机号", ((android.widget.EditText) login.findViewById(R.id.edt_tel)).getHint().toString());
        assertEquals("获取验证码", text(login, R.id.btn_yzm));
        assertTrue(text(login, R.id.tv_agreement).contains("《注册协议》"));
        assertEquals("登录", text(login, R.id.login_btn));
        assertEquals("游客访问", text(login, R.id.visitor));
    }
}
