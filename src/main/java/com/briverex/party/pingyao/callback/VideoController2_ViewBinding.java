/*
 * Butter Knife binding for VideoController2: it fills the target's view fields from a source view
 * and sends play_state clicks to the target's onClickView. The constructor must run on an inflated
 * layout that contains every listed id, because the required-view lookups throw when an id is
 * missing. unbind() reverses all of this and can run only once.
 */
package com.briverex.party.pingyao.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class VideoController2_ViewBinding implements Unbinder {
  private VideoController2 target;

  /**
   * The play_state view is kept so that unbind() can detach the click listener it set.
   */
  private View playStateView;

  public VideoController2_ViewBinding(final VideoController2 target, View source) {
    this.target = target;

    View view;
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.play_state, "field 'playState' and method 'onClickView'");
    target.playState = Utils.castView(view, R.id.play_state, "field 'playState'", ImageView.class);
    playStateView = view;
    // The debouncing wrapper drops repeated taps that arrive too close together, then forwards to
    // onClickView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.play_progress, "field 'seekBar'", SeekBar.class);
    target.courseType = Utils.findRequiredViewAsType(source, R.id.course_type, "field 'courseType'", TextView.class);
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'currentTime'", TextView.class);
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'totalTime'", TextView.class);
    target.resizeScreen = Utils.findRequiredViewAsType(source, R.id.resize_screen, "field 'resizeScreen'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoController2 target = this.target;
    // A second unbind() throws, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.playState = null;
    target.seekBar = null;
    target.courseType = null;
    target.currentTime = null;
    target.totalTime = null;
    target.resizeScreen = null;

    // Removing the listener drops its reference to the target, so the view no longer keeps the
    // controller alive.
    playStateView.setOnClickListener(null);
    playStateView = null;
  }
}
