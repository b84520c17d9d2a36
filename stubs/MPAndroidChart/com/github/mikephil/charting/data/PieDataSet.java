// Stand-in for MPAndroidChart (not served): the slices with their colours and value text style.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private int[] colors = {0xFF888888};
    /**
     * Kept but never read by the stub PieChart, which draws no slice gaps or value labels.
     */
    float sliceSpace, valueTextSize = 12f;
    int valueTextColor = 0xFF000000;
    boolean drawValues = true;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<PieEntry> getValues() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }
}
