/*
 * Binds a PartyLessonHolder's poster image and four text views to its row layout and nulls them
 * again on unbind.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class PartyLessonAdapter$PartyLessonHolder_ViewBinding implements Unbinder {
  private PartyLessonAdapter.PartyLessonHolder target;

  public PartyLessonAdapter$PartyLessonHolder_ViewBinding(PartyLessonAdapter.PartyLessonHolder target, View source) {
    this.target = target;

    // Each lookup throws if its ID is missing or the view is not of the expected class; the poster
    // is the only ImageView.
    target.poster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'poster'", ImageView.class);
    target.courseTitle = Utils.findRequiredViewAsType(source, R.id.course_title, "field 'courseTitle'", TextView.class);
    target.courseSource = Utils.findRequiredViewAsType(source, R.id.course_source, "field 'courseSource'", TextView.class);
    // The courseNum field is bound from the course_person_num ID.
    target.courseNum = Utils.findRequiredViewAsType(source, R.id.course_person_num, "field 'courseNum'", TextView.class);
    target.courseType = Utils.findRequiredViewAsType(source, R.id.course_type, "field 'courseType'", TextView.class);
  }

  @Override
  public void unbind() {
    PartyLessonAdapter.PartyLessonHolder target = this.target;
    // Unbinding twice throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
    target.courseTitle = null;
    target.courseSource = null;
    target.courseNum = null;
    target.courseType = null;
  }
}
