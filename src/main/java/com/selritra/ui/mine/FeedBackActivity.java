/*
 * Collects a complaint or suggestion of 6 to 200 characters, with a live "n/200" counter, and
 * posts it to a feedback endpoint. The click handler validates the text, then requestFeedBack
 * shows a loading dialog and posts. The onSuccess and onFinished callbacks of the base activity
 * show a confirmation dialog and dismiss the loading dialog. An "isTS" intent extra selects the
 * second endpoint and sends an empty phone.
 */
package com.selritra.ui.mine;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.yanzhenjie.alertdialog.AlertDialog;
import com.selritra.R;
import com.selritra.base.BaseActivity;
import com.selritra.http.http;
import com.selritra.ui.listener.KeyBoardListener;
import com.selritra.utils.KeyboardUtils;
import com.selritra.utils.SpaceFilter;
import com.selritra.utils.StringUtils;
import com.selritra.utils.ToastUtils;
import com.selritra.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {
    private EditText input_edit;
    private TextView tv;
    /**
     * The 200-character limit is used both for the counter text and for trimming in
     * afterTextChanged.
     */
    private final int num = 200;
    private boolean isTS = false;

    @Override
    protected int setContentView() {
        // isTS is true only when the "isTS" extra is non-empty; it decides the endpoint and the
        // phone value in requestFeedBack.
        isTS = getIntent() != null && StringUtils.isNotEmptyString(getIntent().getStringExtra("isTS"));
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        setStatusBarColorChild(titleBar);
        input_edit = findViewById(R.id.input_edit);
        input_edit.setFilters(new InputFilter[]{new SpaceFilter()});
        tv = findViewById(R.id.tv);
        KeyBoardListener.getInstance(this).init();
        titleBar.setTitle("投诉与建议");
        tv.setText("0/" + num);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initListener() {
        findViewById(R.id.btn).setOnClickListener(view -> {
            String content = input_edit.getText().toString();
            // Whitespace-only text is rejected first; then the raw length must reach 6, so "abcde"
            // (5) shows the second warning and reopens the keyboard.
            if (StringUtils.isEmptyWithTrim(content)) {
                ToastUtils.showWarningToast("请输入投诉与建议");
                KeyboardUtils.showKeyboard(input_edit);
                return;
            }
            if (content.length() < 6) {
                ToastUtils.showWarningToast("投诉与建议不少于6个字");
                KeyboardUtils.showKeyboard(input_edit);
                return;
            }
            requestFeedBack(content);
        });
        input_edit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The latest text is kept so that afterTextChanged can compare its length with
                // num.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.length() + "/" + num;
                tv.setText(content);

                selectionStart = input_edit.getSelectionStart();
                selectionEnd = input_edit.getSelectionEnd();
                // Over the limit, one character before the cursor is removed: typing a 201st
                // character at the end gives start = end = 201, so delete(200, 201) drops it.
                // setText then moves the cursor, so the old end is restored, clamped to the new
                // length.
                if ((temp.length()) > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    input_edit.setText(s);
                    input_edit.setSelection(Math.min(tempSelection, input_edit.length()));
                }
            }
        });
    }


    @Override
    public void onSuccess(int what, String result) {
        // The dialog cannot be cancelled, so the screen closes only through its confirm button,
        // which calls finish().
        AlertDialog.newBuilder(context)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("提交成功，感谢您的支持！")
                .setPositiveButton("确定", (dialog, which) -> finish())
                .show();
    }

    @Override
    public void onFinished(int what) {
        // This closes the loading dialog opened in requestFeedBack, whatever the request outcome.
        loadingDialog.dismiss();
    }

    private void requestFeedBack(String content) {
        loadingDialog.show();
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("content", content);
        // In isTS mode the phone is sent empty and the request goes to the "adds" endpoint;
        // otherwise the logged-in user's telephone goes to "add".
        parameter.put("phone", isTS ? "" : UserUtils.getUserInfo().getTelephone());
        http.post(1, isTS ? "https://app.example/api/feedback/adds" : "https://app.example/api/feedback/add", parameter, this);
    }
}
