/*
 * Drives the shop purchase flow end to end: the item detail screen, order confirmation with the
 * address form, and the voucher screen with its gallery save, including the path where the storage
 * permission is refused. Each activity is started on its own, with a MallItem.ListBean built by
 * open in the "data" extra. The hand-off to the next screen is checked by inspecting the intent in
 * opened rather than by running that screen. Dialog and timing helpers come from ShopTest by
 * static import, so button presses and message checks match the shop tab tests.
 */
package com.selritra;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.selritra.entity.MallItem;
import com.selritra.ui.shopmain.detail.ShopDetailActivity;
import com.selritra.ui.shopmain.order.*;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import static com.selritra.ShopTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTest {

    /**
     * Builds the item from lenient Gson JSON (single quotes, unquoted keys) with a fixed price of
     * 9.90, so every screen's price assertion expects "9.90".
     */
    static <T extends Activity> T open(Class<T> cls, String title) {
        return start(cls, new Intent().putExtra("data", new Gson().fromJson("{title:'" + title + "',price:'9.90',cover:'https://shop.example/img/a.png'}", MallItem.ListBean.class)));
    }

    /**
     * Takes the intent returned by next for the given activity, requires it to target cls, and
     * requires its serialized "data" item to carry the same title, so the item is handed on
     * between screens.
     */
    static Intent opened(Activity a, Class<?> cls, String title) {
        Intent i = next(a);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertEquals(title, ((MallItem.ListBean) i.getSerializableExtra("data")).getTitle());
        return i;
    }

    @Test
    public void detailShowsTheItemAndLeadsToTheOrder() {
        // Sixty line breaks make the title tall enough for the ScrollView to reach an offset of a
        // full screen width, which the title-bar checks below depend on.
        String title = "耳机" + "\n".repeat(60) + "end";
        ShopDetailActivity d = open(ShopDetailActivity.class, title);
        int w = d.getResources().getDisplayMetrics().widthPixels;
        // The cover image is square: its height equals the display width in pixels.
        assertEquals(w, d.findViewById(R.id.img).getLayoutParams().height);
        assertEquals("9.90", text(d, R.id.tv_price));
        assertEquals(title, text(d, R.id.tv_title));
        ScrollView sv = d.findViewById(R.id.scroll);
        ViewGroup bar = d.findViewById(R.id.titleBar);
        // At exactly the image height w the title appears in the bar, and one pixel less leaves it
        // empty, so the switch point is the bottom of the image.
        sv.scrollTo(0, w);
        assertEquals(title, text(bar.getChildAt(1)));
        sv.scrollTo(0, w - 1);
        assertEquals("", text(bar.getChildAt(1)));
        // Buying first shows a notice dialog, and only its positive button leads on to
        // confirmation.
        click(d, R.id.buy_btn);
        assertTrue(msg().startsWith("1.为了购买安全。仅支持在线下店铺支付交易。"));
        press(AlertDialog.BUTTON_POSITIVE);
        opened(d, ShopConfirmOrderActivity.class, title);
    }

    @Test
    public void confirmNeedsAnAddressFromTheForm() {
        ShopConfirmOrderActivity c = open(ShopConfirmOrderActivity.class, "耳机");
        assertEquals("9.90", text(c, R.id.tv_sum));
        // With no address chosen, committing only shows a toast and opens no dialog.
        click(c, R.id.commit_btn);
        assertEquals("请添加收货地址", toast());
        assertNull(dialog());
        click(c, R.id.group);
        // The request intent is kept because the form is started from it and its result is later
        // delivered against it.
        Intent req = next(c);
        ShopAddrActivity f = start(ShopAddrActivity.class, req);
        // Each row pairs the toast expected after a submit with the value typed into ids at the
        // same index just before it. Row 0 types nothing, and the second phone entry replaces the
        // invalid number with a valid one.
        String[][] steps = {{"请输入联系人姓名", null}, {"请输入联系人手机号", " 张三 "}, {"请输入正确的手机号", "12345678901"},
                {"请输入所在地区", "13800000001"}, {"请输入详细地址", "北京市"}};
        int[] ids = {0, R.id.edt_name, R.id.edt_phone, R.id.edt_phone, R.id.edt_area};
        for (int i = 0; i < 5; i++) {
            if (ids[i] != 0) type(f, ids[i], steps[i][1]);
            click(f, R.id.btn);
            assertEquals(steps[i][0], toast());
            // Every failed validation keeps the form open.
            assertFalse(f.isFinishing());
        }
        // Filling the last field lets the form finish with a result.
        type(f, R.id.edt_addr, "朝阳路1号 ");
        click(f, R.id.btn);
        assertTrue(f.isFinishing());
        shadowOf(c).receiveResult(req, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        // The shown contact and address are trimmed: " 张三 " loses its spaces and the trailing
        // space after the street is dropped, while area and street are joined with no separator.
        assertEquals("张三 13800000001", text(c, R.id.tv_lxr));
        assertEquals("北京市朝阳路1号", text(c, R.id.tv_addr));
        // Once an address exists, the filled group replaces the empty-address prompt.
        assertEquals(View.VISIBLE, c.findViewById(R.id.addr_group).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.addr_no_group).getVisibility());
        click(c, R.id.commit_btn);
        assertEquals("确认信息无误后提交。", msg());
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming opens the voucher with the same item and closes the confirm screen.
        opened(c, VoucherActivity.class, "耳机");
        assertTrue(c.isFinishing());
    }

    @Test
    public void voucherShowsTheOrderAndSavesToTheGallery() throws Exception {
        VoucherActivity v = open(VoucherActivity.class, "耳机");
        // The order time is read back from the screen rather than captured in the test, so the
        // checks allow for the moment of creation.
        String time = text(v, R.id.tv_time);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Parsing and reformatting in GMT+8 must reproduce the text exactly, which pins the
        // pattern and its zero padding.
        assertEquals(time, f.format(f.parse(time)));
        // The time must lie within two seconds of now, so it is stamped when the voucher opens.
        assertTrue(Math.abs(System.currentTimeMillis() - f.parse(time).getTime()) < 2000);
        // The order number starts with the 14 digits of the time plus "0000", an 18-character
        // head. It then ends in a number from 0 to 999 with no leading zero, such as 0, 7 or 123.
        String num = text(v, R.id.tv_order_num), head = time.replaceAll("\\D", "") + "0000";
        assertTrue(num.startsWith(head));
        assertTrue(num.substring(head.length()).matches("0|[1-9]\\d{0,2}"));
        assertEquals("9.90", text(v, R.id.tv_price));
        assertEquals("耳机", text(v, R.id.tv_title));
        // the JVM needs --add-opens java.base/java.io=ALL-UNNAMED: Robolectric closes the gallery stream by reflection
        shadowOf(v.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted, saving shows the success toast and inserts a row into the
        // external MediaStore images table.
        click(v, R.id.btn);
        assertEquals("凭证已保存至相册", toast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(v.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void saveWithoutPermission() {
        VoucherActivity v = open(VoucherActivity.class, "耳机");
        String p = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // With rationale on, the app explains itself in its own dialog before asking.
        shadowOf(v.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        click(v, R.id.btn);
        String m = msg();
        // The rationale message begins with the string resource and a newline, and the full text
        // is kept to compare with the later dialog.
        assertTrue(m.startsWith(v.getString(R.string.message_permission_rationale) + "\n"));
        // Declining waits 250 ms for the delayed denial toast and leaves no dialog shown.
        press(AlertDialog.BUTTON_NEGATIVE);
        idle(250);
        assertEquals("没有获取该权限，功能无法使用！", toast());
        assertFalse(dialog().isShowing());
        // Without rationale, a tap shows no dialog and goes straight to the library's
        // PermissionActivity.
        shadowOf(v.getPackageManager()).setShouldShowRequestPermissionRationale(p, false);
        click(v, R.id.btn);
        assertFalse(dialog().isShowing());
        PermissionActivity pa = Robolectric.buildActivity(PermissionActivity.class, next(v)).setup().get();
        assertArrayEquals(new String[]{p}, shadowOf(pa).getLastRequestedPermission().requestedPermissions);
        // Request code 1 with -1, PackageManager.PERMISSION_DENIED, stands for the user refusing
        // the system prompt.
        pa.onRequestPermissionsResult(1, new String[]{p}, new int[]{-1});
        idle(250);
        // After the refusal the same message returns, this time with the settings label on the
        // positive button.
        assertEquals(m, msg());
        assertEquals("设置", ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    /**
     * Reads the text of a view that must be a TextView; any other view fails with
     * ClassCastException.
     */
    static String text(View v) {
        return ((android.widget.TextView) v).getText().toString();
    }
}
