/*
 * Wires the views of SerialVideoPlayActivity's layout into its fields and routes their input back
 * to it. The constructor does every lookup by resource id at once: six views get a Butter Knife
 * DebouncingOnClickListener that forwards to target.onClick, and the two control layouts get touch
 * listeners that forward to target.onTouch. The views that carry listeners are also kept in
 * private fields so that unbind can detach them later. unbind may run only once: it nulls the
 * target's fields, removes every listener, and a second call throws IllegalStateException.
 */
package com.briverex.party.pingyao.ui.activity;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsadex.join.mediaplayer.VideoSurface;
import com.briverex.party.pingyao.R;

public class SerialVideoPlayActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private SerialVideoPlayActivity target;

  /**
   * Views with listeners are held here only so unbind can remove them; resize_screen, back,
   * comment_layout and control_bottom_layout have no field on the target, so these are the only
   * references to them.
   */
  private View titleBackView;

  private View topControlLayoutView;

  private View iconSettingView;

  private View selectIndexView;

  private View resizeScreenView;

  private View backView;

  private View commentLayoutView;

  private View bottomControlLayoutView;

  /**
   * Suppresses the lint check that setOnTouchListener raises for the top and bottom control
   * layouts.
   */
  @SuppressLint("ClickableViewAccessibility")
  public SerialVideoPlayActivity_ViewBinding(SerialVideoPlayActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType looks the view up by id and casts it; a missing or wrongly typed view
    // throws, and the quoted description goes into the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // One lookup serves both the iv_back field and the click handler; castView then checks the
    // type separately.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.title_back, "field 'iv_back'", ImageView.class);
    titleBackView = view;
    // Every click listener here calls the same onClick, so the activity must tell the sources
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.videoSurface = Utils.findRequiredViewAsType(source, R.id.videoSurface, "field 'videoSurface'", VideoSurface.class);
    target.layoutController = Utils.findRequiredView(source, R.id.layout_controller, "field 'layoutController'");
    view = Utils.findRequiredView(source, R.id.control_top_layout, "field 'topControlView' and method 'onTouch'");
    target.topControlView = view;
    topControlLayoutView = view;
    // The Boolean from target.onTouch is returned as is, so the activity decides whether the top
    // layout consumes the event.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    target.videoWrap = Utils.findRequiredView(source, R.id.wrap_video, "field 'videoWrap'");
    target.layoutTitle = Utils.findRequiredView(source, R.id.layout_title, "field 'layoutTitle'");
    target.titleControlView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleControlView'", TextView.class);
    target.commentTip = Utils.findRequiredViewAsType(source, R.id.tv_comment_tip, "field 'commentTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.icon_setting, "field 'iconSetting' and method 'onClick'");
    target.iconSetting = Utils.castView(view, R.id.icon_setting, "field 'iconSetting'", TextView.class);
    iconSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.centerControlView = Utils.findRequiredView(source, R.id.control_center_layout, "field 'centerControlView'");
    view = Utils.findRequiredView(source, R.id.select_index, "field 'selectIndex' and method 'onClick'");
    target.selectIndex = Utils.castView(view, R.id.select_index, "field 'selectIndex'", TextView.class);
    selectIndexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    // This view is bound only for its click handler; no field on the target receives it.
    view = Utils.findRequiredView(source, R.id.resize_screen, "method 'onClick'");
    resizeScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_layout, "method 'onClick'");
    commentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The bottom layout shares the top layout's onTouch handler, so both layouts reach the same
    // method.
    view = Utils.findRequiredView(source, R.id.control_bottom_layout, "method 'onTouch'");
    bottomControlLayoutView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field cleared first, so a second unbind fails even
    // though the rest of this method still uses the local.
    SerialVideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.iv_back = null;
    target.title = null;
    target.videoSurface = null;
    target.layoutController = null;
    target.topControlView = null;
    target.videoWrap = null;
    target.layoutTitle = null;
    target.titleControlView = null;
    target.commentTip = null;
    target.iconSetting = null;
    target.centerControlView = null;
    target.selectIndex = null;
    target.progressBar = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    topControlLayoutView.setOnTouchListener(null);
    topControlLayoutView = null;
    iconSettingView.setOnClickListener(null);
    iconSettingView = null;
    selectIndexView.setOnClickListener(null);
    selectIndexView = null;
    resizeScreenView.setOnClickListener(null);
    resizeScreenView = null;
    backView.setOnClickListener(null);
    backView = null;
    commentLayoutView.setOnClickListener(null);
    commentLayoutView = null;
    bottomControlLayoutView.setOnTouchListener(null);
    bottomControlLayoutView = null;
  }
}
