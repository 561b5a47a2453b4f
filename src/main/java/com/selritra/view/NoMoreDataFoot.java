/*
 * SmartRefresh ClassicsFooter with a custom end-of-list look. When no more data remains, it shows
 * a two-line message with its trailing characters colored and hides the arrow. Otherwise it
 * restores the pulling text and the arrow. setOclick lets the caller react to taps on the title
 * text.
 */
package com.selritra.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.selritra.R;

public class NoMoreDataFoot extends ClassicsFooter {
    public NoMoreDataFoot(Context context) {
        super(context);
    }

    public NoMoreDataFoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoMoreDataFoot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOclick(OnClickListener onclick) {
        mTitleText.setOnClickListener(onclick);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setTextSize(13);
        // Gravity and text size are set on every call, but the text and arrow change only when the
        // state actually flips.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            if (noMoreData) {
                SpannableString spannableString = new SpannableString("───── 已经到底啦 ─────\n没有合适产品?立即进入贷款大全>");
                // The span covers indices 29 to 33, the last five characters of the text; these
                // indices must change whenever the message changes.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_label)), 29, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTitleText.setText(spannableString);
                mArrowView.setVisibility(GONE);
            } else {
                mTitleText.setText(mTextPulling);
                mArrowView.setVisibility(VISIBLE);
            }
        }
        return true;
    }


}
