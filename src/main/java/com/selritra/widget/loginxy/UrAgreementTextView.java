/*
 * Builds the agreement line as one spannable text with three clickable regions and a plain
 * connector, and rebuilds it whenever the state flips so the check glyph follows it. The
 * constructor installs LinkMovementMethod so taps reach the spans, and clears the highlight colour
 * so a tapped span does not flash; update() then writes the first text. Every span's handler
 * shares the view's checked field and listener.
 */
package com.selritra.widget.loginxy;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.selritra.R;

/**
 * "☐ 我已阅读并同意《注册协议》和《隐私协议》". Tapping the check part flips the state and reports
 * type "99"; tapping a document reports "0" (注册协议) or "1" (隐私协议) with the current state.
 * Starts unchecked.
 */
public class UrAgreementTextView extends AppCompatTextView {

    public interface OnAgreementClickListener {
        void onClick(String type, String name, boolean checked);
    }

    private static final String AGREE = "我已阅读并同意";
    private boolean checked = false;
    private OnAgreementClickListener listener;

    public UrAgreementTextView(Context context) {
        this(context, null);
    }

    public UrAgreementTextView(Context context, AttributeSet attrs) {
        // Passes the platform text-view style attribute so this form gets the same default styling
        // as an inflated TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public UrAgreementTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        update();
    }

    public void setAgreementClickListener(OnAgreementClickListener listener) {
        this.listener = listener;
    }

    private void update() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // One span covers both the check glyph and the agreement phrase, so tapping either flips
        // the state; passing false keeps it in the default text colour.
        append(sb, (checked ? "☑ " : "☐ ") + AGREE, "99", AGREE, false);
        append(sb, "《注册协议》", "0", "注册协议", true);
        sb.append("和");
        append(sb, "《隐私协议》", "1", "隐私协议", true);
        setText(sb);
    }

    private void append(SpannableStringBuilder sb, String text, String type, String name, boolean link) {
        int start = sb.length();
        sb.append(text);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (type.equals("99")) {
                    // Flipping before the listener call means the listener gets the new state;
                    // update() swaps in new spans, but this handler still finishes with its
                    // captured type and name.
                    checked = !checked;
                    update();
                }
                if (listener != null) listener.onClick(type, name, checked);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                if (link) ds.setColor(ContextCompat.getColor(getContext(), R.color.colorMain));
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
