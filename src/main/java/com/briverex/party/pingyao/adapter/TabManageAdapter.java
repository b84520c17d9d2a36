/*
 * Draws the grid of chosen tabs and lets the user send tabs back to a companion TabListAdapter.
 * The first tab is tinted red and never gets a delete button, and the others show one only while
 * editMode is true. A delete moves the item to the companion list and removes it from this grid
 * and from AppManager.cachedTypeList at the same index. It then refreshes both adapters and
 * signals MainActivity2 through its tabSelectAction.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.adapter.base.GridListAdapter;
import com.briverex.party.pingyao.bean.homed.TypeListObj;
import com.briverex.party.pingyao.ui.activity.newversion.MainActivity2;

import java.util.List;

import rx.Observable;

public class TabManageAdapter extends GridListAdapter<TypeListObj.TypeChildren> {

    /**
     * Read on each getView call, so after changing it the caller must refresh the grid for the
     * buttons to appear or hide.
     */
    public boolean editMode;
    /**
     * Must be set before any delete button is tapped, or the click fails on a null reference.
     */
    public TabListAdapter tabListAdapter;
    public TabManageAdapter(Context context, List<TypeListObj.TypeChildren> items, int columnCount) {
        super(context, items, columnCount);
        this.editMode = false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        TypeListObj.TypeChildren item = getItem(position);
        final View contentView;
        if (convertView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_tab_manage, parent, false);
        } else {
            contentView = convertView;
        }
        TextView tabName = (TextView) contentView.findViewById(R.id.tab_name);
        View tabDelete = contentView.findViewById(R.id.tab_delete);
        tabName.setText(item.name);

        tabName.setTextColor(position == 0 ?
                context.getResources().getColor(R.color.red1) :
                context.getResources().getColor(R.color.black));
        if (editMode && (position != 0)) {
            tabDelete.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so cells keep the same size whether or not the button
            // shows.
            tabDelete.setVisibility(View.INVISIBLE);
        }
        // A new listener is attached on every call so that a recycled view captures the current
        // position.
        tabDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // move the tab back to the list of available tabs
                TabManageAdapter.this.tabListAdapter.getItems().add(TabManageAdapter.this.getItem(position));
                TabManageAdapter.this.tabListAdapter.notifyDataSetChanged();
                // The item is read before this removal, and reversing the order would move the
                // following tab instead. AppManager.cachedTypeList must stay index-aligned with
                // this adapter's items.
                TabManageAdapter.this.getItems().remove(position);
                AppManager.cachedTypeList.remove(position);
                TabManageAdapter.this.notifyDataSetChanged();

                // Emits -1 once to the activity's tabSelectAction. The context must be a
                // MainActivity2 for this cast to succeed.
                Observable.just(-1).subscribe(((MainActivity2) context).tabSelectAction);
            }
        });
        return contentView;
    }
}
