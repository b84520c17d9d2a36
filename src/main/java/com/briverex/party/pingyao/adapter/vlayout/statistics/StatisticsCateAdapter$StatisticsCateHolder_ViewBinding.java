/*
 * Wires a statistics category row holder. The constructor finds nine views by id, stores them on
 * the holder and attaches a click handler to the detail view that calls the holder's onClick.
 * Unbind nulls every field and detaches that handler, and it may be called only once.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.widget.CompliantGridView;

import q.rorbin.verticaltablayout.VerticalTabLayout;

public class StatisticsCateAdapter$StatisticsCateHolder_ViewBinding implements Unbinder {
  private StatisticsCateAdapter.StatisticsCateHolder target;

  /**
   * Kept apart from the holder field so that unbind can still remove the listener after
   * target.statDetail has been cleared.
   */
  private View statDetailView;

  public StatisticsCateAdapter$StatisticsCateHolder_ViewBinding(
      final StatisticsCateAdapter.StatisticsCateHolder target, View source) {
    this.target = target;

    target.verticalTabLayout = Utils.findRequiredViewAsType(source, R.id.verticaltablayout, "field 'verticalTabLayout'", VerticalTabLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", CompliantGridView.class);
    target.rankTitle = Utils.findRequiredViewAsType(source, R.id.rank_title, "field 'rankTitle'", TextView.class);
    target.studyTime = Utils.findRequiredViewAsType(source, R.id.study_time, "field 'studyTime'", TextView.class);
    target.avergeStudyTime = Utils.findRequiredViewAsType(source, R.id.study_time_average, "field 'avergeStudyTime'", TextView.class);
    target.statStudyLayout = Utils.findRequiredView(source, R.id.stat_study_layout, "field 'statStudyLayout'");
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noDataView'", TextView.class);
    target.statPartyActivity = Utils.findRequiredViewAsType(source, R.id.party_activity_stat, "field 'statPartyActivity'", TextView.class);
    // The description names both the field and the click method, so a missing id reports both in
    // the failure message.
    View view = Utils.findRequiredView(source, R.id.stat_detail, "field 'statDetail' and method 'onClick'");
    target.statDetail = view;
    statDetailView = view;
    // The debouncing wrapper ignores rapid repeated clicks before forwarding to the holder's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    StatisticsCateAdapter.StatisticsCateHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verticalTabLayout = null;
    target.gridView = null;
    target.rankTitle = null;
    target.studyTime = null;
    target.avergeStudyTime = null;
    target.statStudyLayout = null;
    target.noDataView = null;
    target.statPartyActivity = null;
    target.statDetail = null;

    // Removing the listener releases the anonymous class, which holds the final target reference.
    statDetailView.setOnClickListener(null);
    statDetailView = null;
  }
}
