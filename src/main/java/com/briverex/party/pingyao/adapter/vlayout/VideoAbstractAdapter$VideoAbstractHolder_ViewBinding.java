/*
 * Attaches a VideoAbstractHolder to the name, watch-count and abstract TextViews of its item view,
 * each of which must exist with that type. unbind clears the three references.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class VideoAbstractAdapter$VideoAbstractHolder_ViewBinding implements Unbinder {
  private VideoAbstractAdapter.VideoAbstractHolder target;

  public VideoAbstractAdapter$VideoAbstractHolder_ViewBinding(
      VideoAbstractAdapter.VideoAbstractHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'name'", TextView.class);
    target.times = Utils.findRequiredViewAsType(source, R.id.tv_watch_times, "field 'times'", TextView.class);
    // The holder's tv_abstract field is taken from the view with id tv_video_abstract.
    target.tv_abstract = Utils.findRequiredViewAsType(source, R.id.tv_video_abstract, "field 'tv_abstract'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoAbstractAdapter.VideoAbstractHolder target = this.target;
    // unbind is one-shot: the target is dropped first, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.times = null;
    target.tv_abstract = null;
  }
}
