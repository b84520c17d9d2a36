// Stand-in for MPAndroidChart (not served): the data a pie chart draws.
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public float getYValueSum() {
        float sum = 0;
        for (PieEntry entry : dataSet.getValues()) {
            sum += entry.getValue();
        }
        return sum;
    }
}
