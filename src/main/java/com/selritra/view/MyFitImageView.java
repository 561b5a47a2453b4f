/*
 * ImageView that covers the whole screen with an image of a known pixel size, keeping its aspect
 * ratio and centering the overflow through negative margins. The screen size is read once at
 * construction through Type. setSize computes the display size and margins, and onMeasure then
 * reports that size. Until setSize runs, both display fields are 0, so the view measures 0 by 0.
 */
package com.selritra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selritra.utils.Type;

public class MyFitImageView extends ImageView {
    private int screenWidth;
    private int screenHeight;
    private int displayWidth;
    private int displayHeight;
    private final String TAG = "MainActivity";

    public MyFitImageView(Context context) {
        this(context, null);
    }

    public MyFitImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyFitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        screenWidth = Type.getMyDisplayWidth(getContext());
        screenHeight = Type.getMyDisplayHeight(getContext());
    }

    public void setSize(int width, int height) {
        displayWidth = screenWidth;
        displayHeight = screenHeight;
        // scale so the image covers the whole screen, keeping its aspect ratio
        int w = screenHeight * width / height;
        int h = height * screenWidth / width;
        displayWidth = w;
        displayHeight = h;
        if (w >= screenWidth) {
            displayHeight = screenHeight;
        } else {
            displayWidth = screenWidth;
        }
        // The view must already have MarginLayoutParams from its parent, so call this after it is
        // placed in a layout.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        int leftMargin = (screenWidth - displayWidth) / 2;
        int topMargin = (screenHeight - displayHeight) / 2;
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        this.setLayoutParams(lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the superclass measured, so the view ignores the parent's measure
        // specs.
        setMeasuredDimension(displayWidth, displayHeight);
    }
}
