/*
 * Finds the six views of an episode row inside the given root, stores them in the SerialViewHolder
 * fields, and sets them back to null on unbind. leftLine is fetched as a plain View, while the
 * other five are also checked against ImageView or TextView, so a mismatched layout fails at
 * binding time.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class SerialVideoAdapter$SerialViewHolder_ViewBinding implements Unbinder {
  private SerialVideoAdapter.SerialViewHolder target;

  public SerialVideoAdapter$SerialViewHolder_ViewBinding(SerialVideoAdapter.SerialViewHolder target,
      View source) {
    this.target = target;

    target.poster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'poster'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.leftLine = Utils.findRequiredView(source, R.id.custom_line, "field 'leftLine'");
    target.lock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'lock'", ImageView.class);
    target.shadow = Utils.findRequiredViewAsType(source, R.id.poster_shadow, "field 'shadow'", ImageView.class);
  }

  @Override
  public void unbind() {
    SerialVideoAdapter.SerialViewHolder target = this.target;
    // A second call throws IllegalStateException, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
    target.title = null;
    target.duration = null;
    target.leftLine = null;
    target.lock = null;
    target.shadow = null;
  }
}
