/*
 * Connects PartyLessonStudyActivity's annotated fields and handlers to the views of its layout.
 * The constructor looks up each required view in source and stores it in the activity's field. It
 * attaches click listeners that forward to onClick and touch listeners that forward to onTouch,
 * and keeps each view that received a listener in a field of its own. unbind reverses this by
 * clearing the activity's fields and removing those listeners, and it may run only once per
 * binding.
 */
package com.briverex.party.pingyao.ui.activity;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsadex.join.mediaplayer.VideoSurface;
import com.briverex.party.pingyao.R;

public class PartyLessonStudyActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target marks the binding as already released.
     */
    private PartyLessonStudyActivity target;

    /**
     * Views that hold listeners set here, kept so unbind can detach those listeners after the
     * activity's fields are cleared.
     */
    private View viewTitleBack;
    private View viewBack;
    private View viewControlTop;
    private View viewControlTopLandscape;
    private View viewControlBottom;
    private View viewResizeScreen;

    @SuppressLint("ClickableViewAccessibility")
    public PartyLessonStudyActivity_ViewBinding(final PartyLessonStudyActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the description string when the id is missing from the
        // layout, so a layout change that drops one of these ids breaks binding when the screen is
        // created.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.title_back, "field 'iv_back' and method 'onClick'");
        target.iv_back = Utils.castView(view, R.id.title_back, "field 'iv_back'", ImageView.class);
        viewTitleBack = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so a quick
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.videoSurface = Utils.findRequiredViewAsType(source, R.id.videoSurface, "field 'videoSurface'", VideoSurface.class);
        target.layoutController = Utils.findRequiredView(source, R.id.layout_controller, "field 'layoutController'");
        target.currentVideoName = Utils.findRequiredViewAsType(source, R.id.current_play_name, "field 'currentVideoName'", TextView.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.layoutTitle = Utils.findRequiredView(source, R.id.layout_title, "field 'layoutTitle'");
        target.videoWrap = Utils.findRequiredView(source, R.id.wrap_video, "field 'videoWrap'");
        view = Utils.findRequiredView(source, R.id.control_top_layout, "field 'topControlView' and method 'onTouch'");
        target.topControlView = view;
        viewControlTop = view;
        // Both top bars and the bottom bar share the activity's onTouch, which consumes their
        // events.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onTouch(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.control_top_layout_landscape, "field 'topLandscapeControlView' and method 'onTouch'");
        target.topLandscapeControlView = view;
        viewControlTopLandscape = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onTouch(v, event);
            }
        });
        target.courseType = Utils.findRequiredViewAsType(source, R.id.course_type, "field 'courseType'", TextView.class);
        target.titleControlView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleControlView'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
        // android.R.id.content is the framework's content frame, bound here like the layout's own
        // views.
        target.content = Utils.findRequiredViewAsType(source, android.R.id.content, "field 'content'", ViewGroup.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'root'", ViewGroup.class);
        target.courseInfo = Utils.findRequiredViewAsType(source, R.id.course_info, "field 'courseInfo'", TextView.class);
        // resize_screen, back and control_bottom_layout have only a handler in the activity and no
        // field, so they are found with findRequiredView and kept solely for unbind.
        view = Utils.findRequiredView(source, R.id.resize_screen, "method 'onClick'");
        viewResizeScreen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.control_bottom_layout, "method 'onTouch'");
        viewControlBottom = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onTouch(v, event);
            }
        });
    }

    @Override
    public void unbind() {
        PartyLessonStudyActivity target = this.target;
        // A second unbind throws instead of clearing references that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.iv_back = null;
        target.videoSurface = null;
        target.layoutController = null;
        target.currentVideoName = null;
        target.line = null;
        target.layoutTitle = null;
        target.videoWrap = null;
        target.topControlView = null;
        target.topLandscapeControlView = null;
        target.courseType = null;
        target.titleControlView = null;
        target.title = null;
        target.content = null;
        target.root = null;
        target.courseInfo = null;

        // Listeners are removed so the released views no longer call into the activity.
        viewTitleBack.setOnClickListener(null);
        viewTitleBack = null;
        viewControlTop.setOnTouchListener(null);
        viewControlTop = null;
        viewControlTopLandscape.setOnTouchListener(null);
        viewControlTopLandscape = null;
        viewResizeScreen.setOnClickListener(null);
        viewResizeScreen = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewControlBottom.setOnTouchListener(null);
        viewControlBottom = null;
    }
}
