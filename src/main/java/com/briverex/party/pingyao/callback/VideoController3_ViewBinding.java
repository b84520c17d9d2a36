/*
 * Butter Knife binding for VideoController3: it fills every view field of the target from a source
 * view. Clicks on play_state and lock_screen are routed to the target's onClickView. The
 * constructor must see a layout that contains every listed id, because the required-view lookups
 * throw when one is missing. unbind() nulls each field, removes both click listeners and can run
 * only once.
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

public class VideoController3_ViewBinding implements Unbinder {
  private VideoController3 target;

  /**
   * The two clickable views are kept so that unbind() can remove the listeners set on them.
   */
  private View playStateView;

  private View lockScreenView;

  public VideoController3_ViewBinding(final VideoController3 target, View source) {
    this.target = target;

    View view;
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    // Both clickable views use findRequiredView plus castView, because the same view is needed
    // both as a typed field and as the listener holder.
    view = Utils.findRequiredView(source, R.id.play_state, "field 'playState' and method 'onClickView'");
    target.playState = Utils.castView(view, R.id.play_state, "field 'playState'", ImageView.class);
    playStateView = view;
    // The debouncing wrapper drops repeated taps that arrive too close together before calling
    // onClickView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.play_progress, "field 'seekBar'", SeekBar.class);
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'currentTime'", TextView.class);
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'totalTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lock_screen, "field 'lockScreen' and method 'onClickView'");
    target.lockScreen = Utils.castView(view, R.id.lock_screen, "field 'lockScreen'", TextView.class);
    lockScreenView = view;
    // Lock taps go through the same onClickView as play taps; that method tells them apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // The layout containers are bound as plain Views, so no cast or type check applies to them.
    target.topControlView = Utils.findRequiredView(source, R.id.control_top_layout, "field 'topControlView'");
    target.bottomControlView = Utils.findRequiredView(source, R.id.control_bottom_layout, "field 'bottomControlView'");
    target.infoView = Utils.findRequiredView(source, R.id.info_layout, "field 'infoView'");
    target.iconInfo = Utils.findRequiredViewAsType(source, R.id.icon_info, "field 'iconInfo'", TextView.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'infoText'", TextView.class);
    target.resizeScreen = Utils.findRequiredViewAsType(source, R.id.resize_screen, "field 'resizeScreen'", TextView.class);
    target.selectIndex = Utils.findRequiredViewAsType(source, R.id.select_index, "field 'selectIndex'", TextView.class);
    target.iconSetting = Utils.findRequiredViewAsType(source, R.id.icon_setting, "field 'iconSetting'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoController3 target = this.target;
    // A second unbind() throws, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.playState = null;
    target.seekBar = null;
    target.currentTime = null;
    target.totalTime = null;
    target.lockScreen = null;
    target.topControlView = null;
    target.bottomControlView = null;
    target.infoView = null;
    target.iconInfo = null;
    target.infoText = null;
    target.resizeScreen = null;
    target.selectIndex = null;
    target.iconSetting = null;

    // Removing the listeners drops their references to the target, so the views no longer keep the
    // controller alive.
    playStateView.setOnClickListener(null);
    playStateView = null;
    lockScreenView.setOnClickListener(null);
    lockScreenView = null;
  }
}
