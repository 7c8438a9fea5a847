/*
 * Arranges child views row by row into a grid of equal cells, each cell a share of the padded area
 * split by the column count and by the number of rows the children need. onMeasure takes the full
 * size the parent offers and forces each child to exactly one cell. onLayout repeats the same cell
 * arithmetic from the final width and height and places child i at column i % columnCount, row i /
 * columnCount. Layout params from XML are replaced, so every child always matches its cell.
 */
package com.seltatra.hider.vault.calculator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A keypad: lays its children out in order in a grid of equal cells, {@code android:columnCount}
 * cells a row, and fills the space it is given.
 */
public class CalculatorPadLayout extends ViewGroup {

    private final int columnCount;

    public CalculatorPadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalculatorPadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.columnCount}, defStyleAttr, 0);
        // Read once and clamped to at least 1, so the divisions in measure and layout never divide
        // by zero; an attribute of 0 or less gives one column.
        columnCount = Math.max(1, a.getInt(0, 1));
        a.recycle();
    }

    /** Children need no layout_width or layout_height: each fills its cell. */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private int getRowCount() {
        // Ceiling division: 10 children over 3 columns gives (10 + 2) / 3 = 4 rows, the last
        // holding one child. With no children it still returns 1, so the cell height stays
        // defined.
        return Math.max(1, (getChildCount() + columnCount - 1) / columnCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Both spec sizes are taken as given whatever the mode, so the pad always fills the space
        // offered.
        setMeasuredDimension(width, height);
        // Integer division drops the remainder: 301 px over 3 columns gives cells of 100, leaving
        // 1 px unused at the right. Padding wider than the view makes this negative, hence the
        // clamp to 0 below.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columnCount;
        int cellHeight = (height - getPaddingTop() - getPaddingBottom()) / getRowCount();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, cellHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputed from the final size rather than kept from onMeasure, so it must match the
        // formula there or children would be placed at a size other than the one they measured.
        int cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columnCount;
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / getRowCount();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % columnCount) * cellWidth;
            int top = getPaddingTop() + (i / columnCount) * cellHeight;
            child.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}
