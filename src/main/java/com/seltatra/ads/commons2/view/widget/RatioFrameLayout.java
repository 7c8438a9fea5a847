/*
 * Keeps a fixed width-to-height ratio when exactly one dimension is given exactly. The ratio comes
 * from the layout_ratio attribute or setRatio, and a ratio of about zero turns the behaviour off.
 * onMeasure derives the missing size from the exact one, minus padding, and then passes both sizes
 * as EXACTLY to FrameLayout.
 */
package com.seltatra.ads.commons2.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.seltatra.ads.commons2.R;

public class RatioFrameLayout extends FrameLayout {

    /**
     * Width divided by height; 0 means no ratio is applied.
     */
    private float ratio = 0f;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.RatioFrameLayout);
        ratio = array.getFloat(
                R.styleable.RatioFrameLayout_layout_ratio, 0f);
        array.recycle();

    }

    /**
     * Not applied until the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight();
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom();

        // Exact width, free height. For example, width 300 with no padding and ratio 1.5 gives
        // height (int)(0.5 + 200) = 200.
        if (widthMode == MeasureSpec.EXACTLY
                && heightMode != MeasureSpec.EXACTLY
                && !nearlyEqual(ratio, 0f)) {
            // Adding 0.5 before the int cast rounds to the nearest pixel, and padding is added
            // back because it was removed from widthSize.
            final int height = (int) (0.5f + widthSize / ratio)
                    + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY
                && heightMode == MeasureSpec.EXACTLY
                && !nearlyEqual(ratio, 0f)) {
            // Exact height, free width. For example, height 100 with ratio 1.5 gives width 150.
            final int width = (int) (0.5f + heightSize * ratio)
                    + getPaddingLeft() + getPaddingRight();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static final float EPSILON = 0.001f;

    /**
     * Float comparison with a 0.001 tolerance, used here to treat tiny ratios as "no ratio".
     */
    public static boolean nearlyEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

}
