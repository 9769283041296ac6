package com.sollador.androidcommons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * A {@link SlidingDrawer} that measures to the height its layout gives it, whatever its parent
 * offers, so that it keeps that height over the screen below it.
 */
public class FixedHeightSlidingDrawer extends SlidingDrawer {

    public FixedHeightSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getLayoutParams().height;
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
