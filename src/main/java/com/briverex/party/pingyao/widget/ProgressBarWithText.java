/*
 * Draws a percentage label centred over a standard progress bar. Each setProgress call recomputes
 * the label before passing the value to the base class. onDraw then paints that stored label on
 * top of what the base class drew, using one black paint sized to 12dp.
 */
package com.briverex.party.pingyao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.briverex.party.pingyao.util.DensityUtils;

public class ProgressBarWithText extends ProgressBar {
    Paint mPaint;
    String text;

    public ProgressBarWithText(Context context) {
        super(context);
        initPaint();
    }

    public ProgressBarWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ProgressBarWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setTextSize(DensityUtils.dpToPx(getContext(), 12.0F));
        mPaint.setColor(Color.BLACK);
    }

    /**
     * Gives the whole-number percentage of the current maximum, multiplying before dividing to
     * keep precision: progress 37 with max 200 gives 3700 / 200 = 18, so the label reads 18%.
     */
    private void setText(int progress) {
        text = String.valueOf(progress * 100 / getMax()) + "%";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw the text
        Rect rect = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), rect);
        // Subtracting the bounds centre rather than half the text width also corrects for the
        // baseline offset, because text bounds are measured relative to the drawing origin; this
        // centres the glyphs on both axes.
        int x = ((getWidth() / 2) - rect.centerX());
        int y = ((getHeight() / 2) - rect.centerY());
        canvas.drawText(text, x, y, mPaint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The label is updated before the base call, so the next draw already sees the new text.
        setText(progress);
        super.setProgress(progress);
    }
}
