/*
 * TextView that hands its attributes to AutofitTextHelper and forwards each later text-size or
 * line-limit change to it, so that fitting uses the current limits.
 */
package com.melsadex.join.homed.mobile.pingyao.widget.autoscale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shrinks its text to fit its width and line count, through AutofitTextHelper.
 */
public class AutofitTextView extends TextView {

    private AutofitTextHelper helper;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        helper = AutofitTextHelper.createWithAttributes(this, attrs, defStyle);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // helper is still null while the superclass constructor runs, and that constructor may
        // call these overridden setters before createWithAttributes has returned.
        if (helper != null) {
            helper.setTextSize(unit, size);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        if (helper != null) {
            helper.setMaxLines(maxLines);
        }
    }
}
