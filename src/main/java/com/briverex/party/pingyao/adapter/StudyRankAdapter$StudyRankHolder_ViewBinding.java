/*
 * Connects a StudyRankHolder's four view fields to views found by id in its row, and undoes that
 * on unbind. The constructor fails if any required view is missing or has the wrong class. unbind
 * clears the stored holder reference before clearing the fields, so a second unbind throws instead
 * of running twice.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class StudyRankAdapter$StudyRankHolder_ViewBinding implements Unbinder {
    private StudyRankAdapter.StudyRankHolder target;

    public StudyRankAdapter$StudyRankHolder_ViewBinding(StudyRankAdapter.StudyRankHolder target, View source) {
        this.target = target;

        target.ranking = Utils.findRequiredViewAsType(source, R.id.ranking, "field 'ranking'", TextView.class);
        // The icon field is looked up under the id circlr_icon, matching the annotation in
        // StudyRankHolder.
        target.icon = Utils.findRequiredViewAsType(source, R.id.circlr_icon, "field 'icon'", CircleImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    }

    @Override
    public void unbind() {
        StudyRankAdapter.StudyRankHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ranking = null;
        target.icon = null;
        target.name = null;
        target.score = null;
    }
}
