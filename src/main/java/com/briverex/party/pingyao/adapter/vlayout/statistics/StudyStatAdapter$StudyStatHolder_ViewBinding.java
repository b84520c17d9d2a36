/*
 * Fills the twelve view fields of a study statistics row holder from its inflated row and releases
 * them afterwards. Each field is found by its view id in the source view and cast to its declared
 * type: the icon to CircleImageView and the rest to TextView. The quoted field name is used only
 * in the error raised when a view is missing or has the wrong type. unbind takes the holder, drops
 * the reference so that a repeated call throws, and sets every field back to null.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class StudyStatAdapter$StudyStatHolder_ViewBinding implements Unbinder {
  private StudyStatAdapter.StudyStatHolder target;

  public StudyStatAdapter$StudyStatHolder_ViewBinding(StudyStatAdapter.StudyStatHolder target, View source) {
    this.target = target;

    // All twelve ids must be present in the row layout; a missing one throws here, while the
    // holder is being set up, not later during bind.
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userBranch = Utils.findRequiredViewAsType(source, R.id.user_branch, "field 'userBranch'", TextView.class);
    target.requiredCourse = Utils.findRequiredViewAsType(source, R.id.required_course, "field 'requiredCourse'", TextView.class);
    target.requiredProgress = Utils.findRequiredViewAsType(source, R.id.required_progress, "field 'requiredProgress'", TextView.class);
    target.requiredTip = Utils.findRequiredViewAsType(source, R.id.required_tip, "field 'requiredTip'", TextView.class);
    target.optionalCourse = Utils.findRequiredViewAsType(source, R.id.optional_course, "field 'optionalCourse'", TextView.class);
    target.optionalProgress = Utils.findRequiredViewAsType(source, R.id.optional_progress, "field 'optionalProgress'", TextView.class);
    target.optionalTip = Utils.findRequiredViewAsType(source, R.id.optional_tip, "field 'optionalTip'", TextView.class);
    target.selfCourse = Utils.findRequiredViewAsType(source, R.id.self_course, "field 'selfCourse'", TextView.class);
    target.selfProgress = Utils.findRequiredViewAsType(source, R.id.self_progress, "field 'selfProgress'", TextView.class);
    target.selfTip = Utils.findRequiredViewAsType(source, R.id.self_tip, "field 'selfTip'", TextView.class);
  }

  @Override
  public void unbind() {
    StudyStatAdapter.StudyStatHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields is what makes a second unbind fail instead
    // of silently repeating.
    this.target = null;

    target.userIcon = null;
    target.userName = null;
    target.userBranch = null;
    target.requiredCourse = null;
    target.requiredProgress = null;
    target.requiredTip = null;
    target.optionalCourse = null;
    target.optionalProgress = null;
    target.optionalTip = null;
    target.selfCourse = null;
    target.selfProgress = null;
    target.selfTip = null;
  }
}
