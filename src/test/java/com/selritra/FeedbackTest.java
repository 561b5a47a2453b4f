/*
 * Checks the feedback screen's character counter, its local validation and its two submit
 * endpoints, and the about-us screen in its default and isAU forms. login, msg, press and opened
 * come from ShopTest by static import. Each submission waits for the success alert before reading
 * the request that the stub server recorded.
 */
package com.selritra;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.selritra.stubserver.StubServer;
import com.selritra.ui.WebViewActivity;
import com.selritra.ui.mine.AboutUsActivity;
import com.selritra.ui.mine.FeedBackActivity;

import org.junit.Test;

import java.util.Calendar;

import static com.selritra.ShopTest.*;
import static org.junit.Assert.*;

public class FeedbackTest extends AppTest {

    /**
     * Shared submit path: the success alert must appear with the thank-you message; the activity
     * is returned so the caller can press its button.
     */
    FeedBackActivity send(Intent i, String content) {
        FeedBackActivity f = start(FeedBackActivity.class, i);
        type(f, R.id.input_edit, content);
        click(f, R.id.btn);
        waitFor(() -> dialog() instanceof AlertDialog);
        assertEquals("提交成功，感谢您的支持！", msg());
        return f;
    }

    @Test
    public void feedbackCountsChecksAndSends() {
        login("13800000001");
        FeedBackActivity f = start(FeedBackActivity.class);
        EditText e = f.findViewById(R.id.input_edit);
        assertEquals("0/200", text(f, R.id.tv));
        e.append("好");
        // The appended space must be dropped, so the text stays one character and the counter
        // shows 1.
        e.append(" ");
        assertEquals("好", e.getText().toString());
        assertEquals("1/200", text(f, R.id.tv));
        // Rows of input and expected toast: empty and blank inputs get the same message, and five
        // characters fall one short of the six-character minimum.
        String[][] bad = {{"", "请输入投诉与建议"}, {"   ", "请输入投诉与建议"}, {"12345", "投诉与建议不少于6个字"}};
        for (String[] b : bad) {
            e.setText(b[0]);
            click(f, R.id.btn);
            assertEquals(b[1], toast());
        }
        // None of the rejected inputs may have produced a dialog.
        assertNull(dialog());
        e.setText("字".repeat(200));
        e.setSelection(200);
        // With the caret after 200 characters one more is refused, so 200 is the cap, matching the
        // counter's denominator.
        e.append("多");
        assertEquals("字".repeat(200), e.getText().toString());
        assertEquals("200/200", text(f, R.id.tv));
        f = send(new Intent(), "建议 一二三");
        // send() already waited for the reply, so lastParams holds this request; the phone comes
        // from the login above.
        assertEquals("建议 一二三", StubServer.lastParams("/api/feedback/add").get("content"));
        assertEquals("13800000001", StubServer.lastParams("/api/feedback/add").get("phone"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(f.isFinishing());
        // isTS "1" sends to the other endpoint; the content is exactly six characters, the minimum
        // accepted.
        send(new Intent().putExtra("isTS", "1"), "投诉六个字啊");
        assertEquals("投诉六个字啊", StubServer.lastParams("/api/feedback/adds").get("content"));
    }

    @Test
    public void aboutUsVariants() {
        // urls lists the three default pages first and the two for the isAU form after them, so
        // the second loop reads urls[i + 3].
        String[] titles = {"注册协议", "隐私协议", "免责声明"}, urls = {"register", "privacy", "service", "regxy_a", "privacyxy_a"};
        int[] ids = {R.id.group1, R.id.group2, R.id.group3};
        AboutUsActivity d = start(AboutUsActivity.class);
        assertEquals(View.VISIBLE, d.findViewById(R.id.group3).getVisibility());
        assertEquals("众享商城", text(d, R.id.bottom_text));
        for (int i = 0; i < 3; i++) {
            click(d, ids[i]);
            assertEquals(titles[i], opened(d, WebViewActivity.class, "url", "https://app.example/" + urls[i] + ".html").getStringExtra("title"));
        }
        // With isAU the third group is gone and the footer ends in the current year, so only two
        // rows are clicked.
        d = start(AboutUsActivity.class, new Intent().putExtra("isAU", "1"));
        assertEquals(View.GONE, d.findViewById(R.id.group3).getVisibility());
        assertEquals("Copyright © 2020-" + Calendar.getInstance().get(Calendar.YEAR) + "\n示例应用", text(d, R.id.bottom_text));
        for (int i = 0; i < 2; i++) {
            click(d, ids[i]);
            assertEquals(titles[i], opened(d, WebViewActivity.class, "url", "https://app.example/" + urls[i + 3] + ".html").getStringExtra("title"));
        }
    }
}
