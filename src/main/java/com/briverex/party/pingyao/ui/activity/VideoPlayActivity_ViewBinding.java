/*
 * Binds VideoPlayActivity's video surface, controller layout and title text to its fields and
 * sends clicks on the back view to its onClick. The back view has no field on the activity and is
 * kept here only so that unbind can remove its listener. unbind may run once: it nulls the three
 * fields, and a second call throws IllegalStateException.
 */
package com.briverex.party.pingyao.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsadex.join.mediaplayer.VideoSurface;
import com.briverex.party.pingyao.R;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  private View backView;

  public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View source) {
    this.target = target;

    target.videoSurface = Utils.findRequiredViewAsType(source, R.id.videoSurface, "field 'videoSurface'", VideoSurface.class);
    target.layoutController = Utils.findRequiredView(source, R.id.layout_controller, "field 'layoutController'");
    target.videoName = Utils.findRequiredViewAsType(source, R.id.title, "field 'videoName'", TextView.class);
    View view;
    // The back view is bound only for its click handler; no field on the target receives it.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoSurface = null;
    target.layoutController = null;
    target.videoName = null;

    // Removing the listener stops a click from reaching the activity after unbinding.
    backView.setOnClickListener(null);
    backView = null;
  }
}
