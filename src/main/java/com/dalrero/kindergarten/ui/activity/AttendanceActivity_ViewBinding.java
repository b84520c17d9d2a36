/*
 * Binds eight views of the attendance layout to AttendanceActivity's fields and sends clicks on
 * the back arrow, the right title text and the leave button to the activity's one onClick method.
 * Each of those three clicks goes through a debouncing listener. The constructor does every lookup
 * and every wiring step. unbind undoes them and may run only once: it nulls the activity's fields,
 * then detaches the three listeners. The clickable views are also held in this object's own
 * fields, so unbind can still reach them after the activity's references are gone.
 */
package com.dalrero.kindergarten.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.widget.CalendarViewPager;

public class AttendanceActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here means the bindings were already
     * released.
     */
    private AttendanceActivity target;

    /**
     * Held only so unbind can detach the click listener; the same view also sits in
     * target.titleBack.
     */
    private View viewTitleBack;

    private View viewTitleRight;

    private View viewAskForLeave;

    public AttendanceActivity_ViewBinding(final AttendanceActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if source has no view with this id or the view is not of
        // the given class; the quoted text names the field in that error message.
        target.calendarViewPager = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'calendarViewPager'", CalendarViewPager.class);
        target.dateText = Utils.findRequiredViewAsType(source, R.id.title, "field 'dateText'", TextView.class);
        // Looked up untyped first because one view is both cast into the field and given a click
        // listener.
        view = Utils.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
        target.titleBack = Utils.castView(view, R.id.title_back, "field 'titleBack'", ImageView.class);
        viewTitleBack = view;
        // The debouncing listener drops repeat clicks that come in quick succession, so one tap
        // cannot run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'onClick'");
        target.titleRight = Utils.castView(view, R.id.title_right, "field 'titleRight'", TextView.class);
        viewTitleRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Plain display fields are only looked up and typed, with no listener, so unbind just
        // nulls them.
        target.babyName = Utils.findRequiredViewAsType(source, R.id.baby_name, "field 'babyName'", TextView.class);
        target.presentDays = Utils.findRequiredViewAsType(source, R.id.present_days, "field 'presentDays'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ask_for_leave, "field 'btLeave' and method 'onClick'");
        target.btLeave = Utils.castView(view, R.id.ask_for_leave, "field 'btLeave'", Button.class);
        viewAskForLeave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AttendanceActivity target = this.target;
        // A second call throws rather than running again, because target is nulled just below and
        // the listener fields would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.calendarViewPager = null;
        target.dateText = null;
        target.titleBack = null;
        target.title = null;
        target.titleRight = null;
        target.babyName = null;
        target.presentDays = null;
        target.btLeave = null;

        // The view references kept here still point at the views after the activity's fields are
        // nulled, so each listener can be detached before its reference is dropped.
        viewTitleBack.setOnClickListener(null);
        viewTitleBack = null;
        viewTitleRight.setOnClickListener(null);
        viewTitleRight = null;
        viewAskForLeave.setOnClickListener(null);
        viewAskForLeave = null;
    }
}
