/*
 * Lists tab entries by name, using the same row layout as TabManageAdapter but setting only the
 * name text.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.CommonAdapter;
import com.briverex.party.pingyao.adapter.base.CommonViewHolder;
import com.briverex.party.pingyao.bean.homed.TypeListObj;

import java.util.List;

public class TabListAdapter extends CommonAdapter<TypeListObj.TypeChildren> {
    public TabListAdapter(Context context, List<TypeListObj.TypeChildren> dataList) {
        super(context, dataList, R.layout.item_tab_manage);
    }

    @Override
    public void bindView(CommonViewHolder holder, TypeListObj.TypeChildren item) {
        // Other views in the layout, such as the delete button, keep whatever state the layout
        // gives them.
        holder
                .setText(R.id.tab_name,item.name);
    }
}
