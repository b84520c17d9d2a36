/*
 * Binds a StudyRankFragment's views to its fields and unbinds them again. The constructor looks up
 * each required view by id in the source view and casts it to the field's type. If a view is
 * missing or has the wrong type, the lookup throws an exception whose message names the field.
 * unbind nulls every field and may run only once.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class StudyRankFragment_ViewBinding implements Unbinder {
  private StudyRankFragment target;

  public StudyRankFragment_ViewBinding(StudyRankFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.myRank = Utils.findRequiredViewAsType(source, R.id.ranking, "field 'myRank'", TextView.class);
    target.myName = Utils.findRequiredViewAsType(source, R.id.name, "field 'myName'", TextView.class);
    target.myScore = Utils.findRequiredViewAsType(source, R.id.score, "field 'myScore'", TextView.class);
    target.myIcon = Utils.findRequiredViewAsType(source, R.id.circlr_icon, "field 'myIcon'", ImageView.class);
    // The three ranking text views are kept as one ordered list, first, second and third place, so
    // index 0 is the top entry; the icons below use the same order.
    target.topThreeInfo = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.first_info, "field 'topThreeInfo'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.second_info, "field 'topThreeInfo'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.third_info, "field 'topThreeInfo'", TextView.class));
    target.topThreeIcon = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.first_icon, "field 'topThreeIcon'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.second_icon, "field 'topThreeIcon'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.third_icon, "field 'topThreeIcon'", ImageView.class));
  }

  @Override
  public void unbind() {
    StudyRankFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.myRank = null;
    target.myName = null;
    target.myScore = null;
    target.myIcon = null;
    target.topThreeInfo = null;
    target.topThreeIcon = null;
  }
}
