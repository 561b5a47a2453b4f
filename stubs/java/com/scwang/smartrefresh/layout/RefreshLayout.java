// Stand-in for SmartRefreshLayout's RefreshLayout type (com.scwang.smartrefresh), written from this app's callers.
package com.scwang.smartrefresh.layout;

/**
 * The refresh layout handed to an OnRefreshListener.
 */
public interface RefreshLayout {

    void finishRefresh();
}
