// Stand-in for the Banner library's OnBannerListener (com.youth.banner), written from this app's callers.
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position: index of the tapped image in the banner's list. */
    void OnBannerClick(int position);
}
