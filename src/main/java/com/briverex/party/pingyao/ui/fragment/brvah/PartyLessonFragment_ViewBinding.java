/*
 * Binds the fragment's two views: the constructor finds the refresh layout and recycler view by id
 * in the source view and assigns them to the target's fields. unbind clears both fields and the
 * target reference and throws if called a second time.
 */
package com.briverex.party.pingyao.ui.fragment.brvah;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class PartyLessonFragment_ViewBinding implements Unbinder {
    private PartyLessonFragment target;

    public PartyLessonFragment_ViewBinding(PartyLessonFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at bind time if the view is missing or of the wrong type,
        // naming the field in its message.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PartyLessonFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a later unbind hit the IllegalStateException above.
        this.target = null;

        target.swipeRefreshLayout = null;
        target.recyclerView = null;
    }
}
