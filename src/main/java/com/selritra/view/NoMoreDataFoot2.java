/*
 * SmartRefresh ClassicsFooter that, once no more data remains, shows a one-line plain message and
 * hides the arrow.
 */
package com.selritra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class NoMoreDataFoot2 extends ClassicsFooter {
    public NoMoreDataFoot2(Context context) {
        super(context);
    }

    public NoMoreDataFoot2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoMoreDataFoot2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setTextSize(13);
        // Repeated calls with the same state only reapply gravity and size; switching back
        // restores mTextPulling and shows the arrow again.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            if (noMoreData) {
                mTitleText.setText("哥，这回真没了");
                mArrowView.setVisibility(GONE);
            } else {
                mTitleText.setText(mTextPulling);
                mArrowView.setVisibility(VISIBLE);
            }
        }
        return true;
    }
}
