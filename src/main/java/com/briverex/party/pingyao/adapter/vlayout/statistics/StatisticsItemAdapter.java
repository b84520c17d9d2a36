/*
 * Supplies ten rows, each holding a bar chart that is styled and filled with random values every
 * time the row is bound. Binding calls styleChart, which sets up the axes and legend and then
 * calls fillChartData. That method either reuses the chart's existing first data set or builds a
 * new one, so a recycled row keeps its chart object but gets fresh values.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.a_2;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.ArrayList;

public class StatisticsItemAdapter extends ContextAdapter {

    protected StatisticsItemAdapter() {
        super(null);
    }

    /**
     * Builds count + 1 entries at x positions 1 through count + 1, each with a random height from
     * 0 up to, but not including, range + 1. With count 4 and range 100 that gives five bars at x
     * 1 to 5, each with a height below 101.
     */
    private void fillChartData(int count, float range, BarChart barChart) {

        float start = 1f;

        ArrayList<BarEntry> yVals1 = new ArrayList<>();

        for (int i = (int) start; i < start + count + 1; i++) {
            float val = (float) (Math.random() * (range + 1));

            if (Math.random() * 100 < 25) {
                yVals1.add(new BarEntry(i, val));
            } else {
                yVals1.add(new BarEntry(i, val));
            }
        }

        com.github.mikephil.charting.data.b set1;

        // When the chart already holds data with a positive d() result, its first set is given the
        // new entries in place, and then b() and h() are called on the data and the chart, instead
        // of replacing the whole data object.
        if (barChart.getData() != null &&
                barChart.getData().d() > 0) {
            set1 = (com.github.mikephil.charting.data.b) barChart.getData().a(0);
            set1.a(yVals1);
            barChart.getData().b();
            barChart.h();
        } else {
            set1 = new com.github.mikephil.charting.data.b(yVals1, "The year 2017");
            set1.b(false);
            set1.a(com.github.mikephil.charting.f.a_2.f);


            ArrayList<com.github.mikephil.charting.d.b.a_2> dataSets = new ArrayList<>();
            dataSets.add(set1);

            a_2 data = new a_2(dataSets);
            data.b(10f);
            data.a(0.9f);

            barChart.setData(data);
        }

    }

    private void styleChart(BarChart barChart) {

        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);

        barChart.getDescription().d(false);

        barChart.setPinchZoom(false);

        barChart.setDrawGridBackground(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.d(true);
        xAxis.b(true);
        xAxis.b(0f);
        xAxis.c(2f);
        xAxis.a(false);
        xAxis.a(XAxis.XAxisPosition.BOTTOM);


        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.a(6, false);
        leftAxis.b(0f);
        leftAxis.c(2.5f);
        leftAxis.a(false);


        leftAxis.c(true);
        leftAxis.a(0.1f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.a(false);
        rightAxis.a(6, false);
        rightAxis.d(false);
        rightAxis.b(-2.5f);
        rightAxis.c(2.5f);
        rightAxis.a(0.1f);

        Legend l = barChart.getLegend();
        l.a(Legend.LegendVerticalAlignment.BOTTOM);
        l.a(Legend.LegendHorizontalAlignment.LEFT);
        l.a(Legend.LegendOrientation.HORIZONTAL);
        l.a(false);
        l.a(Legend.LegendForm.SQUARE);
        l.a(9f);
        l.f(11f);
        l.b(4f);

        // Styling ends by filling five bars with values under 101, so every bind also replaces the
        // data.
        fillChartData(4, 100f, barChart);

    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        // Ten identical chart rows; the position is not used in binding.
        return 10;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LineChartHolder holder = CommonUtil.cast(viewHolder);
        styleChart(holder.barChart);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineChartHolder(inflater.inflate(R.layout.item_statistics_notice, parent, false));
    }

    class LineChartHolder extends ClickViewHolder {
        @BindView(R.id.barchart)
        BarChart barChart;

        public LineChartHolder(View itemView) {
            super(itemView);
        }
    }
}
