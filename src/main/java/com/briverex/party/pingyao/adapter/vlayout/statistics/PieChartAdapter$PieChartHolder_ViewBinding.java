/*
 * Fills the chart and total-count fields of the pie chart holder with views found by id under the
 * row's root view, and clears them on unbind. Unbind can run only once.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.briverex.party.pingyao.R;

public class PieChartAdapter$PieChartHolder_ViewBinding implements Unbinder {
  private PieChartAdapter.PieChartHolder target;

  public PieChartAdapter$PieChartHolder_ViewBinding(PieChartAdapter.PieChartHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.pieChart, "field 'pieChart'", PieChart.class);
    target.totalNUm = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'totalNUm'", TextView.class);
  }

  @Override
  public void unbind() {
    PieChartAdapter.PieChartHolder target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pieChart = null;
    target.totalNUm = null;
  }
}
