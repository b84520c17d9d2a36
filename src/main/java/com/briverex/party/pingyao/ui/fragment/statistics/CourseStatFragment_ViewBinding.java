/*
 * Connects CourseStatFragment's recyclerView field to the view with id recyclerView in the given
 * layout, and unbind clears it again.
 */
package com.briverex.party.pingyao.ui.fragment.statistics;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class CourseStatFragment_ViewBinding implements Unbinder {
    private CourseStatFragment target;

    public CourseStatFragment_ViewBinding(CourseStatFragment target, View source) {
        this.target = target;

        // Throws if the view is missing or is not a RecyclerView, naming the field in the message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CourseStatFragment target = this.target;
        // A second unbind finds target already null and throws.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.recyclerView = null;
        }
    }
}
