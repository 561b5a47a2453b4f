/*
 * Tests the login screen against the stub server: sending a code, the local checks, the three
 * login outcomes, the agreement spans, visitor entry, double-back exit and the update offer. send,
 * agreed and enter compose the usual path: type the phone, request a code, wait for the notice,
 * tick the agreement, then type the code and press login. opened waits for the screen to finish
 * and names the activity it started.
 */
package com.selritra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selritra.stubserver.StubServer;
import com.selritra.ui.WebViewActivity;
import com.selritra.ui.login.LoginActivity;
import com.selritra.ui.main.MainActivity;
import com.selritra.ui.shopmain.ShopMainActivity;
import com.selritra.utils.UpdateUtils;
import com.selritra.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    private static final String SENT = "短信验证码已发送至您的手机,请注意查看!";

    @Before
    public void noUpdate() {
        // VersionCode 0 keeps the update offer away, leaving dialog() for the code notice; the two
        // version tests override it.
        StubServer.setData("version.json", "{\"Code\":0,\"VersionCode\":0}");
    }

    private static String dialogText(int id) {
        // Null when there is no dialog, it is dismissed, or it lacks the id, so waitFor can poll
        // it before the dialog appears.
        TextView v = dialog() == null || !dialog().isShowing() ? null : dialog().findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    private static LoginActivity send(LoginActivity a, String phone) {
        type(a, R.id.edt_tel, phone);
        click(a, R.id.btn_yzm);
        // The notice is awaited as the sign that the server has issued a code for the phone.
        waitFor(() -> SENT.equals(dialogText(android.R.id.message)));
        return a;
    }

    private static LoginActivity agreed(String phone) {
        LoginActivity a = send(start(LoginActivity.class), phone);
        // Ticks the agreement; the caller then only has to enter the code.
        tap(a, "我已");
        return a;
    }

    private static void enter(LoginActivity a, String code) {
        type(a, R.id.edt_yzm, code);
        click(a, R.id.login_btn);
    }

    private static String opened(LoginActivity a) {
        waitFor(a::isFinishing);
        return next(a).getComponent().getClassName();
    }

    private static void tap(Activity a, String part) {
        TextView tv = a.findViewById(R.id.tv_agreement);
        Spanned s = (Spanned) tv.getText();
        // Adding 1 puts the query inside the wanted span rather than on its edge, where an
        // adjacent span could also match.
        int i = s.toString().indexOf(part) + 1;
        // Calls the span's handler directly instead of routing a touch through LinkMovementMethod.
        s.getSpans(i, i, ClickableSpan.class)[0].onClick(tv);
    }

    @Test
    public void sendCodeShowsNoticeAndCountsDown() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.edt_tel, "1370000001");
        click(a, R.id.btn_yzm);
        // Ten digits are rejected locally with a toast and no dialog.
        assertEquals("请输入正确手机号", toast());
        assertNull(dialog());
        send(a, "13700000011");
        assertNotNull(StubServer.lastCode("13700000011"));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView b = a.findViewById(R.id.btn_yzm);
        waitFor(() -> "60s".equals(b.getText().toString()));
        assertFalse(b.isEnabled());
        // the countdown thread really sleeps 1 s a tick (about 62 s)
        for (int i = 0; i < 400 && !b.isEnabled(); i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("重新发送", b.getText().toString());
        assertTrue(b.isEnabled());
    }

    @Test
    public void loginChecksInOrderWithoutRequest() {
        LoginActivity a = start(LoginActivity.class);
        // Triples of phone, code and expected toast: each check is reached only when those before
        // it pass, and a blank code counts as empty; the last row fails only on the unticked
        // agreement.
        String[] c = {"", "", "请输入手机号", "1370000001", "", "请输入正确的手机号", "13700000012", "      ", "请输入验证码",
                "13700000012", "12345", "请输入6位验证码", "13700000012", "123456", "请阅读并同意服务条款"};
        for (int i = 0; i < c.length; i += 3) {
            type(a, R.id.edt_tel, c[i]);
            enter(a, c[i + 1]);
            assertEquals(c[i + 2], toast());
        }
        // No check got as far as the code notice, so no dialog appeared.
        assertNull(dialog());
    }

    @Test
    public void shopPhoneLogsInToTheShop() {
        String p = "13800000001";
        LoginActivity a = agreed(p);
        String code = StubServer.lastCode(p);
        // A different 6-digit code: the real one plus 1, wrapped below 1000000 and zero-padded,
        // e.g. 999999 becomes 000000.
        enter(a, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        waitForToast("验证码错误");
        enter(a, code);
        assertEquals(ShopMainActivity.class.getName(), opened(a));
        // The login body is sent as one data[] parameter holding JSON; the assertTrue message
        // prints it on failure.
        String sent = StubServer.lastParams("/api/login/index").get("data[]");
        assertTrue(sent, sent.contains("\"code\":\"" + code + "\"") && sent.contains("\"agent\":\"AndroidOS\""));
        assertEquals(p, UserUtils.getUserInfo().getTelephone());
        // The shop login stores a token of 36 characters.
        assertEquals(36, UserUtils.getUserInfo().getToken().length());
        assertTrue(Apps.userConfig.getString("user").contains("\"jumpType\":\"1\""));
    }

    @Test
    public void otherPhoneWithProvinceLogsInToMain() {
        LoginActivity a = agreed("13700000013");
        enter(a, StubServer.lastCode("13700000013"));
        assertEquals(MainActivity.class.getName(), opened(a));
        // This path also loads the static config for channel official and stores its system data;
        // the user keeps no token.
        assertEquals("official", StubServer.lastParams("/api/index/load_static").get("channel_id"));
        assertEquals("借款金额(元)", UserUtils.getSystem().getMine_tt4());
        assertEquals("13700000013", UserUtils.getUserInfo().getTelephone());
        assertNull(UserUtils.getUserInfo().getToken());
    }

    @Test
    public void otherPhoneWithoutProvinceLogsInToTheShop() {
        // An empty ip_table.txt sends the same kind of phone to the shop with token "1" and no
        // system data.
        StubServer.setData("ip_table.txt", "");
        LoginActivity a = agreed("13700000014");
        enter(a, StubServer.lastCode("13700000014"));
        assertEquals(ShopMainActivity.class.getName(), opened(a));
        assertEquals("13700000014", UserUtils.getUserInfo().getTelephone());
        assertEquals("1", UserUtils.getUserInfo().getToken());
        assertNull(UserUtils.getSystem());
    }

    @Test
    public void agreementTogglesAndOpensDocuments() {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.edt_tel, "13700000015");
        // Ticked, the wrong code reaches the server, which answers 验证码错误; the second tap unticks,
        // so the same input stops at the agreement check.
        tap(a, "我已");
        enter(a, "123456");
        waitForToast("验证码错误");
        tap(a, "我已");
        enter(a, "123456");
        assertEquals("请阅读并同意服务条款", toast());
        String[] docs = {"注册", "https://app.example/regxy_a.html", "隐私", "https://app.example/privacyxy_a.html"};
        for (int i = 0; i < 4; i += 2) {
            // Tapping a document opens the web view at once with its title and page.
            tap(a, docs[i]);
            Intent web = next(a);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(docs[i] + "协议", web.getStringExtra("title"));
            assertEquals(docs[i + 1], web.getStringExtra("url"));
        }
    }

    @Test
    public void visitorOpensTheShop() {
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.visitor);
        assertEquals(ShopMainActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        UserUtils.saveSystem(new String(Files.readAllBytes(Paths.get("stubs/server/data/system.json")), "UTF-8"));
        for (Class<? extends Activity> c : Arrays.asList(LoginActivity.class, MainActivity.class, ShopMainActivity.class)) {
            Activity a = start(c);
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertEquals("再按一次退出众享商城", toast());
            // Sleeps past the two-second window so the next press counts as a first press again.
            Thread.sleep(2100);
            a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertFalse(c.getName(), a.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));
            a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // A press within the window must both finish the activity and kill the process; the
            // record is cleared for the next class.
            assertTrue(a.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
            ShadowProcess.clearKilledProcesses();
        }
    }

    @Test
    public void newerVersionIsOffered() {
        StubServer.resetData();
        LoginActivity a = start(LoginActivity.class);
        // With the data reset the server offers a newer version on start; the negative button must
        // start nothing.
        offered();
        ShopTest.press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(next(a));
        // Calling update directly repeats the check; the positive button then opens the download
        // address with ACTION_VIEW.
        UpdateUtils.update(a);
        offered();
        ShopTest.press(AlertDialog.BUTTON_POSITIVE);
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW + " https://app-updates.example/download/app.apk", view.getAction() + " " + view.getDataString());
    }

    private static void offered() {
        waitFor(() -> "是否升级到1.1.0版本？".equals(dialogText(androidx.appcompat.R.id.alertTitle)));
        assertTrue(dialogText(android.R.id.message).contains("优化登录流程"));
    }

    @Test
    public void sameVersionIsNotOffered() {
        // VersionCode 1 must bring no offer.
        StubServer.setData("version.json", "{\"Code\":0,\"VersionCode\":1}");
        start(LoginActivity.class);
        // The XUpdate log line marks the finished check; the extra idle runs anything it posted
        // before no dialog is asserted.
        waitFor(() -> ShadowLog.getLogsForTag("XUpdate").stream().anyMatch(l -> l.msg.contains("VersionCode 1,")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog());
    }
}
