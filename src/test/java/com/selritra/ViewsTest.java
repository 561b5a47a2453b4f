/*
 * Checks the text and first-child visibility of the two no-more-data footers in each state, and
 * that MyFitImageView scales an image to cover the screen and centres it with negative margins.
 */
package com.selritra;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.selritra.view.MyFitImageView;
import com.selritra.view.NoMoreDataFoot;
import com.selritra.view.NoMoreDataFoot2;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

public class ViewsTest extends AppTest {

    /**
     * Switches the footer state and reports child 1's text and whether child 0 is visible, as in
     * "text|true".
     */
    static String state(ClassicsFooter f, boolean noMore) {
        f.setNoMoreData(noMore);
        return ((TextView) f.getChildAt(1)).getText() + "|" + (f.getChildAt(0).getVisibility() == View.VISIBLE);
    }

    @Test
    public void footersShowNoMoreDataTextAndArrowByState() {
        NoMoreDataFoot f = new NoMoreDataFoot(Apps.getApps());
        assertEquals("───── 已经到底啦 ─────\n没有合适产品?立即进入贷款大全>|false", state(f, true));
        assertEquals("上拉加载更多|true", state(f, false));
        NoMoreDataFoot2 f2 = new NoMoreDataFoot2(Apps.getApps());
        assertEquals("哥，这回真没了|false", state(f2, true));
        assertEquals("上拉加载更多|true", state(f2, false));
    }

    static String fit(int w, int h) {
        MyFitImageView v = new MyFitImageView(Apps.getApps());
        // The params must be MarginLayoutParams, since the margins are read back from them below.
        v.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        v.setSize(w, h);
        // Zero specs are UNSPECIFIED, so the size depends on setSize and the screen, not on a
        // parent.
        v.measure(0, 0);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        return v.getMeasuredWidth() + "x" + v.getMeasuredHeight() + " " + lp.leftMargin + "," + lp.topMargin;
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void fitImageCoversTheScreenCentred() {
        // A square image scaled to cover 1920 px of height becomes 1920 wide and is centred by
        // (1080 - 1920) / 2 = -420. A 1:4 image scales to 1080 wide and 4320 high and is centred
        // by (1920 - 4320) / 2 = -1200.
        assertEquals("1920x1920 -420,0", fit(1000, 1000));
        assertEquals("1080x4320 0,-1200", fit(1000, 4000));
    }
}
