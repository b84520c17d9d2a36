package com.melsadex.join.homed.qrcode.zbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scanning frame drawn over the camera preview: the screen outside a centred square is
 * dimmed. getFramingRect maps that square onto a preview frame of the given size, which is where
 * the decoder looks.
 */
public class FinderView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x60000000);
        framePaint.setColor(Color.GREEN);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
    }

    /** the square in view coordinates: 3/5 of the shorter side, centred */
    private Rect getFrame() {
        int side = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /** The frame in preview coordinates for a preview of the given size. */
    public Rect getFramingRect(int previewWidth, int previewHeight) {
        Rect frame = getFrame();
        if (getWidth() == 0 || getHeight() == 0) {
            return new Rect(0, 0, previewWidth, previewHeight);
        }
        return new Rect(frame.left * previewWidth / getWidth(), frame.top * previewHeight / getHeight(),
                frame.right * previewWidth / getWidth(), frame.bottom * previewHeight / getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFrame();
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(frame, framePaint);
    }
}
