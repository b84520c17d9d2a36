/*
 * Binds the chart row holder's single bar chart view by id and clears it in unbind. A second
 * unbind throws because target is already null.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.briverex.party.pingyao.R;

public class StatisticsItemAdapter$LineChartHolder_ViewBinding implements Unbinder {
  private StatisticsItemAdapter.LineChartHolder target;

  public StatisticsItemAdapter$LineChartHolder_ViewBinding(
      StatisticsItemAdapter.LineChartHolder target, View source) {
    this.target = target;

    // Fails with an error naming barChart if the row lacks that id or the view there is not a
    // BarChart.
    target.barChart = Utils.findRequiredViewAsType(source, R.id.barchart, "field 'barChart'", BarChart.class);
  }

  @Override
  public void unbind() {
    StatisticsItemAdapter.LineChartHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barChart = null;
  }
}
