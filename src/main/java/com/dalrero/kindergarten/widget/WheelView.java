/*
 * A NumberPicker over a list of strings: setItems maps indices 0 to size-1 onto the strings and
 * selects the first, and getSelectedItem looks the current index up in that same list.
 */
package com.dalrero.kindergarten.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 滚轮选择控件
 */
public class WheelView extends NumberPicker {
    private List<String> items;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setItems(List<String> items) {
        this.items = items;
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.size() - 1);
        setDisplayedValues(items.toArray(new String[items.size()]));
        setValue(0);
    }

    public String getSelectedItem() {
        return items.get(getValue());
    }
}
