/*
 * Butter Knife binding for VideoController: it fills the target's view fields from a source view
 * and sends play_state clicks to the target's onClick. The constructor throws when any listed id
 * is missing from the layout. unbind() reverses the binding and can run only once.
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

public class VideoController_ViewBinding implements Unbinder {
  private VideoController target;

  private View playStateView;

  public VideoController_ViewBinding(final VideoController target, View source) {
    this.target = target;

    View view;
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    // The play_state view becomes both the typed playState field and the holder of the click
    // listener kept for unbind().
    view = Utils.findRequiredView(source, R.id.play_state, "field 'playState' and method 'onClick'");
    target.playState = Utils.castView(view, R.id.play_state, "field 'playState'", ImageView.class);
    playStateView = view;
    // The debouncing wrapper drops repeated taps that arrive too close together before calling
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.play_progress, "field 'seekBar'", SeekBar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'currentTime'", TextView.class);
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'totalTime'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoController target = this.target;
    // A second unbind() throws, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.playState = null;
    target.seekBar = null;
    target.title = null;
    target.currentTime = null;
    target.totalTime = null;

    // Removing the listener drops its reference to the target, so the view no longer keeps the
    // controller alive.
    playStateView.setOnClickListener(null);
    playStateView = null;
  }
}
