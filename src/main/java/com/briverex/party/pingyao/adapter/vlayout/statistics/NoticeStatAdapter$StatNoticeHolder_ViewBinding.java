/*
 * Fills the five view fields of a notice row holder with views found by id under the row's root
 * view, and clears them on unbind. Unbind must follow construction and can run only once.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class NoticeStatAdapter$StatNoticeHolder_ViewBinding implements Unbinder {
  private NoticeStatAdapter.StatNoticeHolder target;

  public NoticeStatAdapter$StatNoticeHolder_ViewBinding(NoticeStatAdapter.StatNoticeHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // class, so layout mismatches show up at bind time.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.detail1 = Utils.findRequiredViewAsType(source, R.id.detail1, "field 'detail1'", TextView.class);
    target.detail2 = Utils.findRequiredViewAsType(source, R.id.detail2, "field 'detail2'", TextView.class);
    target.detail3 = Utils.findRequiredViewAsType(source, R.id.detail3, "field 'detail3'", TextView.class);
    target.detailLayout = Utils.findRequiredViewAsType(source, R.id.detail_layout, "field 'detailLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NoticeStatAdapter.StatNoticeHolder target = this.target;
    // A null target means unbind already happened, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.detail1 = null;
    target.detail2 = null;
    target.detail3 = null;
    target.detailLayout = null;
  }
}
