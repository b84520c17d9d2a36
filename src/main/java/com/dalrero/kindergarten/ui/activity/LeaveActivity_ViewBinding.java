/*
 * Binds the title, back arrow, pager and two tab views of LeaveActivity to its fields. Clicks on
 * the back arrow and both tabs go to the activity's onClick through debouncing listeners, and the
 * pager's page-selected events go to onPageChange. Each view with a listener, and the pager
 * listener itself, is kept here. That way unbind, which may run only once, can detach them after
 * clearing the activity's fields.
 */
package com.dalrero.kindergarten.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;

public class LeaveActivity_ViewBinding implements Unbinder {
    private LeaveActivity target;

    private View viewTitleBack;

    /**
     * Stored as a plain View and cast back to ViewPager whenever the listener is added or removed.
     */
    private View viewPager;

    /**
     * Kept so unbind can remove exactly this listener; the pager keeps a list of listeners, and
     * removal needs the same instance that was added.
     */
    private ViewPager.OnPageChangeListener viewPagerOnPageChangeListener;

    private View viewLeaveRecord;

    private View viewLeave;

    public LeaveActivity_ViewBinding(final LeaveActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
        target.titleBack = Utils.castView(view, R.id.title_back, "field 'titleBack'", ImageView.class);
        viewTitleBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Looked up untyped first because the same view is cast into mViewPager and also given the
        // page listener.
        view = Utils.findRequiredView(source, R.id.viewPager, "field 'mViewPager' and method 'onPageChange'");
        target.mViewPager = Utils.castView(view, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        viewPager = view;
        // Only onPageSelected is forwarded, whenever a new page becomes selected by swipe or by
        // setCurrentItem; scroll progress and scroll state changes are ignored.
        viewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                target.onPageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        ((ViewPager) view).addOnPageChangeListener(viewPagerOnPageChangeListener);
        // Both tabs and the back arrow share the activity's onClick, which tells them apart by
        // view id.
        view = Utils.findRequiredView(source, R.id.tv_leave_record, "field 'leaveRecord' and method 'onClick'");
        target.leaveRecord = Utils.castView(view, R.id.tv_leave_record, "field 'leaveRecord'", TextView.class);
        viewLeaveRecord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_leave, "field 'tvLeave' and method 'onClick'");
        target.tvLeave = Utils.castView(view, R.id.tv_leave, "field 'tvLeave'", TextView.class);
        viewLeave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        LeaveActivity target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.titleBack = null;
        target.mViewPager = null;
        target.leaveRecord = null;
        target.tvLeave = null;

        // Listeners are detached through the fields kept here, because the activity's references
        // were nulled just above; the pager listener is removed before its reference is dropped.
        viewTitleBack.setOnClickListener(null);
        viewTitleBack = null;
        ((ViewPager) viewPager).removeOnPageChangeListener(viewPagerOnPageChangeListener);
        viewPagerOnPageChangeListener = null;
        viewPager = null;
        viewLeaveRecord.setOnClickListener(null);
        viewLeaveRecord = null;
        viewLeave.setOnClickListener(null);
        viewLeave = null;
    }
}
