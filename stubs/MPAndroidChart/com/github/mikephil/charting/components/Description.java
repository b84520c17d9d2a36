// Stand-in for MPAndroidChart (not served): the chart's description text.
package com.github.mikephil.charting.components;

public class Description {
    String text = "";
    boolean enabled = true;

    public void setText(String text) {
        this.text = text;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }
}
