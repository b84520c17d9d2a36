/*
 * Attaches the holder's arrow, title and time views from a row view and detaches them again. The
 * constructor looks up each view by id in the source view and stores it in the holder. unbind
 * clears the holder reference first and then nulls each field, so a second unbind call fails.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class StickyTitleAdapter$StatisticsTitleHolder_ViewBinding implements Unbinder {
  private StickyTitleAdapter.StatisticsTitleHolder target;

  public StickyTitleAdapter$StatisticsTitleHolder_ViewBinding(StickyTitleAdapter.StatisticsTitleHolder target, View source) {
    this.target = target;

    target.arrow = Utils.findRequiredViewAsType(source, R.id.iv_show_hide, "field 'arrow'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    StickyTitleAdapter.StatisticsTitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arrow = null;
    target.title = null;
    target.time = null;
  }
}
