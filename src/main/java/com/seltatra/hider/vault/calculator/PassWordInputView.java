/*
 * Draws a fixed-length PIN entry field in place of the normal EditText look: a rounded strip split
 * into PIN_LENGTH square boxes, with the next empty box tinted and each typed character shown
 * either as itself or as a dot. A length filter caps the input and the caret is hidden, so the
 * text length alone decides which boxes are filled and which one is highlighted. The colour
 * setters only store a value and redraw, while setBorderSize asks for a new layout because it
 * changes the measured size.
 */
package com.seltatra.hider.vault.calculator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The PIN field of {@link SetPinActivity}: an EditText of at most {@link #PIN_LENGTH} characters,
 * drawn as a row of boxes, one a character, with dots in place of the digits while passwords are
 * shadowed. The box the next digit goes into is highlighted.
 */
public class PassWordInputView extends EditText {

    public enum ViewType {
        SQUARE
    }

    private static final int PIN_LENGTH = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every onDraw, so drawing allocates no new rect each frame.
     */
    private final RectF box = new RectF();

    private boolean shadowPasswords;
    private int radiusBg = Color.WHITE;
    private int bgColor = Color.TRANSPARENT;
    private int numTextColor = Color.BLACK;
    private int numTextSize = 48;
    private int underLineColor = Color.GRAY;
    private int borderLineColor = Color.DKGRAY;
    private int textSelectedBgColor = Color.LTGRAY;
    private int borderSize = 120;

    public PassWordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces any filters set from XML; with this cap the text never outgrows the boxes, so
        // onDraw never draws a character past the last one.
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(PIN_LENGTH)});
        // The highlighted box stands in for the hidden caret.
        setCursorVisible(false);
    }

    public void setShadowPasswords(boolean shadowPasswords) {
        this.shadowPasswords = shadowPasswords;
        invalidate();
    }

    /** Square boxes are the one type drawn. */
    public void setPwdInputViewType(ViewType viewType) {
    }

    public void setRadiusBg(int color) {
        this.radiusBg = color;
        invalidate();
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        invalidate();
    }

    public void setNumTextColor(int color) {
        this.numTextColor = color;
        invalidate();
    }

    /**
     * Passed straight to Paint.setTextSize, so it is in pixels; only a redraw is needed because
     * the box size, not the text size, drives measuring.
     */
    public void setNumTextSize(int size) {
        this.numTextSize = size;
        invalidate();
    }

    public void setUnderLineColor(int color) {
        this.underLineColor = color;
        invalidate();
    }

    public void setBorderLineColor(int color) {
        this.borderLineColor = color;
        invalidate();
    }

    public void setTextSelectedBgColor(int color) {
        this.textSelectedBgColor = color;
        invalidate();
    }

    /** The side of one box, in pixels. */
    public void setBorderSize(int size) {
        this.borderSize = size;
        // requestLayout rather than invalidate, because onMeasure's wanted size depends on
        // borderSize.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants four boxes side by side plus padding, and resolveSize lets the parent cap it: with
        // the default 120 and no padding the wish is 480 by 120, and an AT_MOST width of 400
        // yields 400.
        setMeasuredDimension(resolveSize(borderSize * PIN_LENGTH + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(borderSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        // The box side is the least of borderSize, a quarter of the width and the full height, so
        // all boxes fit: in a 400 by 120 view with the default 120, size is 100. Padding is not
        // subtracted here.
        float size = Math.min(borderSize, Math.min(getWidth() / (float) PIN_LENGTH, getHeight()));
        // Centres the strip: for 400 by 120 with size 100, left is (400 - 400) / 2 = 0 and top is
        // (120 - 100) / 2 = 10.
        float left = (getWidth() - size * PIN_LENGTH) / 2f;
        float top = (getHeight() - size) / 2f;
        float corner = size / 10f;
        box.set(left, top, left + size * PIN_LENGTH, top + size);
        CharSequence text = getText();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(radiusBg);
        canvas.drawRoundRect(box, corner, corner, paint);
        // The highlight is drawn only while a box is still empty, so a full PIN shows none. With 2
        // digits typed, the third box, from left + 2 * size, is tinted.
        if (text.length() < PIN_LENGTH) {
            paint.setColor(textSelectedBgColor);
            // Drawn after the background fill and before the strokes, so the dividers and the
            // border stay visible on top of it.
            canvas.drawRect(left + text.length() * size, top, left + (text.length() + 1) * size, top + size, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        // The stroke grows with the box but is never thinner than 2 px: a box of 120 gives 2, a
        // box of 180 gives 3.
        paint.setStrokeWidth(Math.max(2f, size / 60f));
        paint.setColor(underLineColor);
        // Only the inner dividers, 1 to PIN_LENGTH - 1; the outer edges come from the border drawn
        // next.
        for (int i = 1; i < PIN_LENGTH; i++) {
            canvas.drawLine(left + i * size, top, left + i * size, top + size, paint);
        }
        paint.setColor(borderLineColor);
        canvas.drawRoundRect(box, corner, corner, paint);

        // Switched back to FILL so the dots are solid discs and the digits are filled glyphs.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(numTextColor);
        paint.setTextSize(numTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float centerY = top + size / 2f;
        for (int i = 0; i < text.length(); i++) {
            float centerX = left + (i + 0.5f) * size;
            if (shadowPasswords) {
                canvas.drawCircle(centerX, centerY, size / 8f, paint);
            } else {
                // Shifts the baseline by half of ascent plus descent so the glyph is centred on
                // centerY; ascent is negative, so ascent -40 with descent 10 puts the baseline 15
                // px below the centre.
                canvas.drawText(text, i, i + 1, centerX, centerY - (paint.ascent() + paint.descent()) / 2f, paint);
            }
        }
    }
}
