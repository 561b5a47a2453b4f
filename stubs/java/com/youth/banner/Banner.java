// Stand-in for the Banner library's Banner (com.youth.banner), written from this app's callers; androidx ViewPager does the paging.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of images with the current page's title over its bottom edge. Pages turn every
 * 3 seconds between startAutoPlay and stopAutoPlay (paused while the banner is off the window),
 * going back to the first after the last. A tap on an image gives its position to the
 * OnBannerListener.
 */
public class Banner extends FrameLayout {

    /** Puts the image at url into the view. */
    public interface ImageLoader {
        void displayImage(ImageView imageView, String url);
    }

    private static final long DELAY_MS = 3000;

    private final ViewPager mPager;
    private final TextView mTitleView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTurn = this::turnPage;
    private List<String> mUrls = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private ImageLoader mLoader;
    private OnBannerListener mListener;
    private boolean mPlaying;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only this title strip is drawn over the pager, whereas the library's banner also shows
        // indicator dots by default.
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setBackgroundColor(0x44000000);
        mTitleView.setSingleLine(true);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mTitleView.setPadding(pad * 2, pad, pad * 2, pad);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    /**
     * Sets the pages: one image per url (loaded by loader) and titles by the same index (may be
     * null or shorter). Shows the first page.
     */
    public Banner setImages(List<String> urls, List<String> titles, ImageLoader loader) {
        mUrls = urls == null ? new ArrayList<>() : new ArrayList<>(urls);
        mTitles = titles == null ? new ArrayList<>() : new ArrayList<>(titles);
        mLoader = loader;
        // Pages show as soon as setImages returns, whereas the library's banner takes images,
        // titles and loader through separate setters and shows nothing until start() is called.
        mPager.setAdapter(new ImagePagerAdapter());
        showTitle(0);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public void startAutoPlay() {
        mPlaying = true;
        schedule();
    }

    public void stopAutoPlay() {
        mPlaying = false;
        mHandler.removeCallbacks(mTurn);
    }

    private void schedule() {
        mHandler.removeCallbacks(mTurn);
        if (mPlaying && isAttachedToWindow() && mUrls.size() > 1)
            mHandler.postDelayed(mTurn, DELAY_MS);
    }

    private void turnPage() {
        // From the last page this goes back to page 0 across all the pages in between, and a swipe
        // cannot go past either end, whereas the library's banner loops round endlessly by
        // default.
        if (mUrls.size() > 1)
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mUrls.size());
        schedule();
    }

    private void showTitle(int position) {
        String title = position < mTitles.size() ? mTitles.get(position) : null;
        mTitleView.setText(title);
        mTitleView.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mLoader != null) mLoader.displayImage(image, mUrls.get(position));
            image.setOnClickListener(v -> {
                if (mListener != null) mListener.OnBannerClick(position);
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
