/*
 * Fills the twelve view fields of the second study statistics row holder and releases them later.
 * Each lookup goes by view id in the source view and casts the match to the field's type: the icon
 * to CircleImageView, the three progress views to ProgressBarWithText, and the rest to TextView.
 * The quoted field name only feeds the error thrown when a view is absent or has another type.
 * unbind clears the holder reference and every field, and throws if called twice.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.briverex.party.pingyao.widget.ProgressBarWithText;

public class StudyStatAdapter2$StudyStatHolder2_ViewBinding implements Unbinder {
  private StudyStatAdapter2.StudyStatHolder2 target;

  public StudyStatAdapter2$StudyStatHolder2_ViewBinding(StudyStatAdapter2.StudyStatHolder2 target, View source) {
    this.target = target;

    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userBranch = Utils.findRequiredViewAsType(source, R.id.user_branch, "field 'userBranch'", TextView.class);
    target.requiredCourse = Utils.findRequiredViewAsType(source, R.id.required_course, "field 'requiredCourse'", TextView.class);
    // The progress ids are cast to ProgressBarWithText, so this binding works only with a row
    // layout whose progress views are that widget; a layout with plain TextViews there fails when
    // the holder is created.
    target.requiredProgress = Utils.findRequiredViewAsType(source, R.id.required_progress, "field 'requiredProgress'", ProgressBarWithText.class);
    target.requiredTip = Utils.findRequiredViewAsType(source, R.id.required_tip, "field 'requiredTip'", TextView.class);
    target.optionalCourse = Utils.findRequiredViewAsType(source, R.id.optional_course, "field 'optionalCourse'", TextView.class);
    target.optionalProgress = Utils.findRequiredViewAsType(source, R.id.optional_progress, "field 'optionalProgress'", ProgressBarWithText.class);
    target.optionalTip = Utils.findRequiredViewAsType(source, R.id.optional_tip, "field 'optionalTip'", TextView.class);
    target.selfCourse = Utils.findRequiredViewAsType(source, R.id.self_course, "field 'selfCourse'", TextView.class);
    target.selfProgress = Utils.findRequiredViewAsType(source, R.id.self_progress, "field 'selfProgress'", ProgressBarWithText.class);
    target.selfTip = Utils.findRequiredViewAsType(source, R.id.self_tip, "field 'selfTip'", TextView.class);
  }

  @Override
  public void unbind() {
    StudyStatAdapter2.StudyStatHolder2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated unbind reaches the null check and
    // throws.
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
