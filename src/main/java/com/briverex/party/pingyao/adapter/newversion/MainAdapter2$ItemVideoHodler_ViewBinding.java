/*
 * Connects a MainAdapter2.ItemVideoHodler to its video row. The constructor binds the title, the
 * poster and two desc texts by id. unbind clears them and throws IllegalStateException on a second
 * call.
 */
package com.briverex.party.pingyao.adapter.newversion;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class MainAdapter2$ItemVideoHodler_ViewBinding implements Unbinder {
  private MainAdapter2.ItemVideoHodler target;

  public MainAdapter2$ItemVideoHodler_ViewBinding(MainAdapter2.ItemVideoHodler target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Here the poster field comes from the video_poster id, whereas the one-image row takes its
    // poster from the poster id, so the video layout must contain video_poster.
    target.poster = Utils.findRequiredViewAsType(source, R.id.video_poster, "field 'poster'", ImageView.class);
    target.desc1 = Utils.findRequiredViewAsType(source, R.id.desc1, "field 'desc1'", TextView.class);
    target.desc2 = Utils.findRequiredViewAsType(source, R.id.desc2, "field 'desc2'", TextView.class);
  }

  @Override
  public void unbind() {
    MainAdapter2.ItemVideoHodler target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.poster = null;
    target.desc1 = null;
    target.desc2 = null;
  }
}
