// Stand-in for the StatusView library's StatusRelativeLayout (com.enlogy.statusview), written from this app's callers.
package com.enlogy.statusview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout whose children tagged (android:tag) "loading", "error" or "no_network" are state
 * views: they are taken out of the tree after inflation, and only the state being shown is put back
 * (on top), while the other children (the content) are hidden. showContent removes the state view
 * and shows the content again. Without a "loading" child a centred ProgressBar is used.
 */
public class StatusRelativeLayout extends RelativeLayout {

    private View mLoadingView, mErrorView, mNoNetworkView;
    private View mShown;
    private final List<View> mHiddenContent = new ArrayList<>();

    public StatusRelativeLayout(Context context) {
        super(context);
    }

    public StatusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLoadingView = takeOut("loading");
        mErrorView = takeOut("error");
        mNoNetworkView = takeOut("no_network");
        if (mLoadingView == null) {
            mLoadingView = new ProgressBar(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            mLoadingView.setLayoutParams(params);
        }
    }

    private View takeOut(String tag) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (tag.equals(child.getTag())) {
                // The state view keeps its layout params for when it is added back.
                removeViewAt(i);
                return child;
            }
        }
        return null;
    }

    public void showLoadingContent() {
        show(mLoadingView);
    }

    public void showErrorContent() {
        show(mErrorView);
    }

    public void showNoNetworkContent() {
        show(mNoNetworkView);
    }

    public void showContent() {
        show(null);
    }

    private void show(View state) {
        if (mShown != null) removeView(mShown);
        mShown = state;
        if (state == null) {
            for (View view : mHiddenContent) view.setVisibility(VISIBLE);
            mHiddenContent.clear();
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                child.setVisibility(GONE);
                mHiddenContent.add(child);
            }
        }
        addView(state);
    }
}
