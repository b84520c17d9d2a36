/*
 * Wires StatisticsFragment to its view. The constructor looks up the title TextView and the
 * RecyclerView and forwards clicks on the branch-chooser layout to the fragment's onClick, and
 * unbind undoes all three.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class StatisticsFragment_ViewBinding implements Unbinder {
    private StatisticsFragment target;

    /**
     * Kept so that unbind can detach the click listener from the same view.
     */
    private View chooseBranchView;

    public StatisticsFragment_ViewBinding(final StatisticsFragment target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.choose_branch_layout, "method 'onClick'");
        chooseBranchView = view;
        // DebouncingOnClickListener ignores a click that comes right after another, so a double
        // tap opens the branch picker only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        StatisticsFragment target = this.target;
        // Calling unbind a second time throws. The target is cleared first, then the two views and
        // the click listener.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.title = null;
        target.mRecyclerView = null;

        chooseBranchView.setOnClickListener(null);
        chooseBranchView = null;
    }
}
