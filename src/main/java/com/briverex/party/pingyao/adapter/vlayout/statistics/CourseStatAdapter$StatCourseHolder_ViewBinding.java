/*
 * Fills the five view fields of a course row holder with views found by id under the row's root
 * view, and clears them again on unbind. Unbind must follow construction and can run only once.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class CourseStatAdapter$StatCourseHolder_ViewBinding implements Unbinder {
  private CourseStatAdapter.StatCourseHolder target;

  public CourseStatAdapter$StatCourseHolder_ViewBinding(CourseStatAdapter.StatCourseHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is of another
    // class, so a layout missing any of these five ids fails while the holder is being bound.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.detail1 = Utils.findRequiredViewAsType(source, R.id.detail1, "field 'detail1'", TextView.class);
    target.detail2 = Utils.findRequiredViewAsType(source, R.id.detail2, "field 'detail2'", TextView.class);
    target.detail3 = Utils.findRequiredViewAsType(source, R.id.detail3, "field 'detail3'", TextView.class);
    target.detailLayout = Utils.findRequiredViewAsType(source, R.id.detail_layout, "field 'detailLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CourseStatAdapter.StatCourseHolder target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.detail1 = null;
    target.detail2 = null;
    target.detail3 = null;
    target.detailLayout = null;
  }
}
