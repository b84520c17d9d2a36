/*
 * Draws the 27 index entries (A to Z and "#") in equal cells down the view's height, with the
 * chosen one in red. A touch or drag picks the cell under the finger and reports its letter to the
 * listener. changeChosenLetter sets the highlight from outside without telling the listener.
 */
package com.briverex.party.pingyao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A–Z bar beside a member list: touching a letter reports it; changeChosenLetter marks the
 * letter of the rows in view.
 */
public class SlideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private int chosen = -1;

    public SlideBar(Context context) {
        super(context);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The search is linear; a letter that is not in the list sets the index to -1, which clears
     * the highlight, and the view redraws only on a change.
     */
    public void changeChosenLetter(String letter) {
        int index = -1;
        for (int i = 0; i < LETTERS.length; i++) {
            if (LETTERS[i].equals(letter)) {
                index = i;
            }
        }
        if (index != chosen) {
            chosen = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each entry gets an equal share of the height, with text 70% of the cell and the baseline
        // at 80% of the way down the cell.
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(cell * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? 0xFFD0021B : 0xFF555555);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a cell. For example, with height 540 and y 100, 100 / 540 × 27 = 5.0, which
        // gives "F". A y slightly above the top truncates to 0, and a y below the bottom falls
        // outside the range and is ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (index >= 0 && index < LETTERS.length && event.getAction() != MotionEvent.ACTION_UP) {
            // The listener hears only a change of cell, so holding the finger still does not
            // repeat the letter; lifting the finger keeps the last choice.
            if (index != chosen) {
                chosen = index;
                invalidate();
                if (listener != null) {
                    listener.onTouchingLetterChanged(LETTERS[index]);
                }
            }
        }
        // Always consumes the event, so move events keep coming after the down.
        return true;
    }
}
