package com.melsadex.join.homed.mobile.pingyao.widget.autoscale;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.R;

import java.util.ArrayList;

/**
 * A helper for a TextView that automatically scales text to fill its
 * available space.
 */
public class AutofitTextHelper {
    private float minTextSize;

    private float maxTextSize;

    // Precision to use when determining appropriate text size
    private float precision;

    private float originalTextSize;

    // Flag for whether or not to adjust the text size
    private boolean enabled;

    // The TextView that works with this helper
    private TextView textView;

    // The TextWatcher used to adjust text size as the content changes
    private TextWatcher textWatcher = new TextChangeWatcher();

    // The OnLayoutChangeListener used to adjust text size as the view bounds change
    private View.OnLayoutChangeListener layoutListener = new LayoutChangeListener();

    // Set while autofit() runs, so that setTextSize() ignores the sizes it applies.
    private boolean inRecalculate;

    private int maxLines;

    private TextPaint paint;

    // A list of listeners to notify when text size changes
    private ArrayList<OnTextSizeChangeListener> listeners;

    public interface OnTextSizeChangeListener {
        void onTextSizeChanged(float textSize, float oldTextSize);
    }

    /**
     * Max lines are read from the view once, here; later changes to the view's own max lines reach
     * this helper only through setMaxLines().
     */
    private AutofitTextHelper(TextView view) {
        Context context = view.getContext();
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        textView = view;
        paint = new TextPaint();
        setOriginalTextSize(textView.getTextSize());
        maxLines = getMaxLines(textView);
        // Lower bound starts at 8 sp in pixels, e.g. scaledDensity 3 gives 24 px. The upper bound
        // starts at the view's current size.
        maxTextSize = originalTextSize;
        minTextSize = dm.scaledDensity * 8;
        precision = 0.5f;
    }

    /**
     * Recursive binary search on [low, high] for the largest size that keeps the text within
     * maxLines and targetWidth. Each call halves the range, so 0..48 px at precision 0.5 ends
     * after about 7 calls. When even small sizes overflow, it returns low, which can be near 0.
     */
    private static float findLargestTextSize(CharSequence t, TextPaint paint, float targetWidth, int maxLines, float low, float high, float precision, DisplayMetrics dm) {
        float mid = (low + high) / 2.0f;
        int lineCount = 1;
        StaticLayout layout = null;
        // COMPLEX_UNIT_PX returns mid unchanged, so sizes here are in pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, dm));
        // For a single line no layout is built and lineCount stays 1, so only the measured width
        // decides the direction.
        if (maxLines != 1) {
            layout = new StaticLayout(t, paint, (int)targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lineCount = layout.getLineCount();
        }
        if (lineCount > maxLines) {
            if ((high - low) < precision) {
                // lineCount > maxLines 且已经没法再找到合适的textsize，即所有字都放不下来
                return low;
            }
            high = mid;
        } else if (lineCount < maxLines) {
            // Fewer lines than allowed means there is room to grow.
            low = mid;
        } else {
            float maxLineWidth = 0;
            if (maxLines == 1) {
                maxLineWidth = paint.measureText(t, 0, t.length());
            } else {
                for (int i = 0; i < lineCount; ++i) {
                    if (layout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }
            if ((high - low) < precision) {
                // low不超行数，可以放下一些字
                return low;
            } else if (maxLineWidth > targetWidth) {
                high = mid;
            } else if (maxLineWidth < targetWidth) {
                low = mid;
            } else {
                // lineCount == maxLines and maxLineWidth == targetWidth, mid is target size
                return mid;
            }
        }
        return findLargestTextSize(t, paint, targetWidth, maxLines, low, high, precision, dm);
    }

    /**
     * Builds a wrapping layout at the given pixel size; the int cast drops any fractional width.
     */
    private static int computeLineCount(CharSequence t, TextPaint paint, float textSize, float targetWidth, DisplayMetrics dm) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, dm));
        StaticLayout layout = new StaticLayout(t, paint, (int)targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getLineCount();
    }

    /**
     * Creates an AutofitTextHelper with default settings.
     * @param view The TextView to enhance.
     * @return The AutofitTextHelper instance.
     */
    public static AutofitTextHelper create(TextView view) {
        return createWithAttributes(view, null, 0);
    }

    /**
     * Creates an AutofitTextHelper from an attribute set
     * @param view The TextView to enhance.
     * @param attrs The attribute set from which to read settings.
     * @return The AutofitTextHelper instance.
     */
    public static AutofitTextHelper createWithAttributes(TextView view, AttributeSet attrs, int defStyle) {
        // The helper starts disabled, so setEnabled(true) below is what attaches the watchers.
        AutofitTextHelper helper = new AutofitTextHelper(view);
        boolean enabled = true;
        if (attrs != null) {
            Context context = view.getContext();
            float maxTextSize = helper.getMaxTextSize();
            float precision = helper.getPrecision();
            int[] attSet = R.styleable.AutofitTextView;
            TypedArray ta = context.obtainStyledAttributes(attrs, attSet, defStyle, 0);
            // Styleable indices are fixed: 0 max size, 1 precision, 2 enabled. They must follow
            // the attribute order of AutofitTextView.
            enabled = ta.getBoolean(2, true);
            float nMaxTextSize = ta.getDimension(0, maxTextSize);
            precision = ta.getFloat(1, precision);
            ta.recycle();
            // Each setter runs a fit only when its value differs from the current one.
            helper.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, nMaxTextSize)
                    .setPrecision(precision);
        }
        helper.setEnabled(enabled);
        return helper;
    }

    // Notify listeners if text size has changed.
    private void notifyListeners(float textSize, float oldTextSize) {
        // The list exists only after the first listener is added.
        if (listeners == null) {
            return;
        }

        for (OnTextSizeChangeListener listener : listeners) {
            listener.onTextSizeChanged(textSize, oldTextSize);
        }
    }

    // Re size the font so the specified text fits in the text box
    // assuming the text box is the specified width.
    private static void autofit(TextView view, TextPaint paint, float minTextSize, float maxTextSize, int maxLines, float precision) {
        // A limit of 0 or less, or Integer.MAX_VALUE, means no line limit, and fitting is skipped.
        // This includes the -1 from getMaxLines().
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            // Don't auto-size since there's no limit on lines.
            return;
        }

        int targetWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        // Before the first layout the width is 0. The layout listener calls back once the view has
        // been measured.
        if (targetWidth <= 0) {
            return;
        }

        CharSequence text = view.getText();
        TransformationMethod tm = view.getTransformationMethod();

        // Measure the text as displayed, e.g. after a single-line transformation.
        if (tm != null) {
            text = tm.getTransformation(text, view);
        }

        Context context = view.getContext();
        Resources r = Resources.getSystem();
        DisplayMetrics dm = r.getDisplayMetrics();

        if (context != null) {
            r = context.getResources();
            dm = r.getDisplayMetrics();
        }

        // Copy the view's paint so typeface and style match; only the size is changed afterwards.
        paint.set(view.getPaint());
        paint.setTextSize(maxTextSize);
        // The search runs only if the text overflows at the upper size. The || short-circuits, so
        // a single line that is too wide skips the line count.
        if ((maxLines == 1 && paint.measureText(text, 0, text.length()) > targetWidth)
                || computeLineCount(text, paint, maxTextSize, targetWidth, dm) > maxLines) {
            maxTextSize = findLargestTextSize(text, paint, targetWidth, maxLines, 0.0f, maxTextSize, precision, dm);
        }

        // When no size in range fits, the lower bound is used and the text may still be cut off.
        if (maxTextSize < minTextSize) {
            // 在最大最小之间找不到合适的文字大小，文字显示不全是难免的，这时用最小值展示
            maxTextSize = minTextSize;
        }

        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    // Retrieve the maximum number of lines we're allowed to display.
    // A single-line view reports 1 line.
    private static int getMaxLines(TextView view) {
        int maxLines = -1; // Default value for no max lines.
        TransformationMethod method = view.getTransformationMethod();

        // A single-line view counts as one line whatever its max lines setting says.
        if (method != null && method instanceof SingleLineTransformationMethod) {
            maxLines = 1;
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            maxLines = view.getMaxLines();
        }

        return maxLines;
    }

    // Set the max text size to the given value.
    private void setMaxTextSizeInternal(float size) {
        if (size != maxTextSize) {
            maxTextSize = size;
            adjustTextSize();
        }
    }

    // Recompute the text size and notify listeners if it changed.
    private void adjustTextSize() {
        // Sizes are compared before and after, so listeners hear only real changes.
        float oldSize = textView.getTextSize();
        // The flag makes setTextSize() on this helper ignore the size autofit applies, so
        // originalTextSize keeps the size set from outside.
        inRecalculate = true;
        autofit(textView, paint, minTextSize, maxTextSize, maxLines, precision);
        inRecalculate = false;
        float newSize = textView.getTextSize();
        if (newSize != oldSize) {
            notifyListeners(newSize, oldSize);
        }
    }

    // Set the min text size to the given value
    private void setMinTextSizeInternal(float size) {
        if (size != minTextSize) {
            minTextSize = size;
            adjustTextSize();
        }
    }

    private void setOriginalTextSize(float size) {
        if (originalTextSize != size) {
            originalTextSize = size;
        }
    }

    public float getPrecision() {
        return precision;
    }

    /**
     * A smaller precision gives a finer result at the cost of more search steps.
     */
    public AutofitTextHelper setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            adjustTextSize();
        }
        return this;
    }

    public AutofitTextHelper setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            adjustTextSize();
        }
        return this;
    }

    public AutofitTextHelper setMaxTextSize(int unit, float size) {
        Context context = textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null) {
            r = context.getResources();
        }
        setMaxTextSizeInternal(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
        return this;
    }

    public AutofitTextHelper addOnTextSizeChangeListener(OnTextSizeChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        return this;
    }

    /**
     * The comparison keeps the watchers from being added or removed twice.
     */
    public AutofitTextHelper setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutListener);
                adjustTextSize();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutListener);
                // Disabling puts back the last size set from outside this helper.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }
        return this;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public AutofitTextHelper setMinTextSize(float size) {
        // Plain values are taken as sp.
        return setMinTextSizeWithUnit(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public AutofitTextHelper setMinTextSizeWithUnit(int unit, float size) {
        Context context = textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null) {
            r = context.getResources();
        }
        setMinTextSizeInternal(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
        return this;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Records sizes set from outside as the size to restore on disable. It does not resize the
     * view itself.
     */
    public void setTextSize(int unit, float size) {
        if (inRecalculate) {
            return;
        }
        Context context = textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null) {
            r = context.getResources();
        }
        setOriginalTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
    }

    // Re-sizes the textSize of the TextView so that the entire text fits within the bounds of the View.
    private class TextChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Refits on every edit, before afterTextChanged.
            adjustTextSize();
        }

        @Override
        public void afterTextChanged(Editable s) {}
    }

    // Re-sizes the textSize of the TextView so that the entire text fits within the bounds of the View.
    private class LayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            adjustTextSize();
        }
    }
}
