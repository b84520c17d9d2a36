/*
 * Connects SpecialDetailFragment to its inflated view. The constructor looks up the required
 * RecyclerView and fills the three title arrays from resources, and unbind releases the view
 * reference.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class SpecialDetailFragment_ViewBinding implements Unbinder {
    private SpecialDetailFragment target;

    public SpecialDetailFragment_ViewBinding(SpecialDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout lacks this id or the view is not a
        // RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);

        Resources res = source.getContext().getResources();
        target.basicTitle = res.getStringArray(R.array.basic_info_array);
        target.contactTitle = res.getStringArray(R.array.contact_info_array);
        target.orgTitle = res.getStringArray(R.array.org_info_array);
    }

    @Override
    public void unbind() {
        SpecialDetailFragment target = this.target;
        // Calling unbind a second time throws because target is cleared on the first call. Only
        // the view reference is cleared; the title arrays stay on the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
