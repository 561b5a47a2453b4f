// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), written from this app's callers; androidx SwipeRefreshLayout does the work.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around one child: a pull that ends with the spinner refreshing calls the
 * OnRefreshListener, finishRefresh stops the spinner. Loading more is not offered;
 * setEnableLoadMore only records the flag.
 * The listener is called as soon as the pull ends (not after the spinner's settle animation,
 * which only runs when the view is drawn).
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    // Fully qualified: the bare name would mean SwipeRefreshLayout's own nested OnRefreshListener.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mListener;
    private boolean mEnableLoadMore = true;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    // A pull ends in one of these two; either may turn the spinner on.

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        notifyIfStarted(wasRefreshing);
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        boolean wasRefreshing = isRefreshing();
        super.onStopNestedScroll(target);
        notifyIfStarted(wasRefreshing);
    }

    private void notifyIfStarted(boolean wasRefreshing) {
        if (!wasRefreshing && isRefreshing() && mListener != null) mListener.onRefresh(this);
    }
}
