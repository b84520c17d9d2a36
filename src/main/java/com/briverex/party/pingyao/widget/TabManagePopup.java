/*
 * Full-screen tab editor with a draggable grid of shown tabs and a plain grid of hidden tabs, both
 * filled from shared lists in AppManager. Dragging reorders cachedTypeList directly, and tapping a
 * hidden tab appends it to that list and removes it from the hidden adapter. Changes are reported
 * to the hosting MainActivity2 by pushing values into its tabSelectAction, where -1 signals a tab
 * list change and a non-negative value is a tab index to select; the context passed in must be
 * that activity. The edit button switches the shown grid between reordering and tapping to select.
 */
package com.briverex.party.pingyao.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.adapter.TabListAdapter;
import com.briverex.party.pingyao.adapter.TabManageAdapter;
import com.briverex.party.pingyao.bean.homed.TypeListObj;
import com.briverex.party.pingyao.ui.activity.newversion.MainActivity2;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ToastUtil;

import rx.Observable;

public class TabManagePopup extends PopupWindow {
    @BindView(R.id.displayed_tab)
    DynamicGridView displayedGrid;
    @BindView(R.id.hidden_tab)
    GridView hiddenGrid;
    @BindView(R.id.tab_manage_edit)
    TextView edit;
    Context mContext;
    TabManageAdapter displayedAdapter;
    TabListAdapter hiddenAdapter;
    private Unbinder unbinder;
    /**
     * Index of a shown tab tapped outside edit mode; -1 means no tab was chosen.
     */
    private int position = -1;
    /**
     * Set once the shown tabs have been reordered by dragging; read by dismiss.
     */
    private boolean isMixed = false;

    public TabManagePopup(Context context) {
        mContext = context;
        View titleView = LayoutInflater.from(context).inflate(R.layout.popup_tab_manage, null);
        unbinder = ButterKnife.bind(this, titleView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setContentView(titleView);
        setBackgroundDrawable(new ColorDrawable());

        hiddenAdapter = new TabListAdapter(context, AppManager.cachedTypeList2);
        displayedAdapter = new TabManageAdapter(mContext, AppManager.cachedTypeList, 4);
        // Gives the shown adapter a reference to the hidden adapter.
        displayedAdapter.tabListAdapter = hiddenAdapter;
        // Edit mode is allowed but not started, and the wobble animation is off.
        displayedGrid.setEditModeEnabled(true);
        displayedGrid.setWobbleInEditMode(false);
        displayedGrid.setAdapter(displayedAdapter);
        hiddenGrid.setAdapter(hiddenAdapter);

        displayedGrid.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                // Mirrors the drag in the shared list by removing and then reinserting: moving
                // index 0 to 2 in A,B,C,D gives B,C,A,D.
                TypeListObj.TypeChildren typeChildren = AppManager.cachedTypeList.remove(oldPosition);
                AppManager.cachedTypeList.add(newPosition, typeChildren);
                isMixed = true;
            }
        });
    }

    @Override
    public void dismiss() {
        // A reorder is reported as -1 before any selection, so the host receives the list change
        // ahead of the chosen position; with neither a reorder nor a tap, nothing is sent.
        if (isMixed && position == -1) {
            Observable.just(-1).subscribe(((MainActivity2) mContext).tabSelectAction);
        } else if (isMixed && position != -1) {
            Observable.just(-1).subscribe(((MainActivity2) mContext).tabSelectAction);
            Observable.just(position).subscribe(((MainActivity2) mContext).tabSelectAction);
        } else if (!isMixed && position != -1) {
            Observable.just(position).subscribe(((MainActivity2) mContext).tabSelectAction);
        }
        // unbind clears the bound views and listeners and throws IllegalStateException if called
        // again, so dismiss may run only once per popup.
        unbinder.unbind();
        super.dismiss();
    }

    @OnClick({R.id.tab_manage_close, R.id.tab_manage_edit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_manage_close:
                dismiss();
                break;
            case R.id.tab_manage_edit:
                // With no shown tabs, edit mode is forced off and a hint toast appears instead of
                // a toggle.
                if (displayedAdapter.isEmpty()) {
                    displayedGrid.stopEditMode();
                    edit.setText(R.string.tab_manage_title1_tip2);
                    ToastUtil.showToast(mContext, R.string.tab_manage_tip1);
                } else {
                    if (displayedGrid.isEditMode()) {
                        displayedGrid.stopEditMode();
                        // The adapter's editMode flag is kept in step with the grid, so the
                        // refresh below redraws items for the new mode.
                        displayedAdapter.editMode = false;
                        edit.setText(R.string.tab_manage_title1_tip2);
                    } else {
                        displayedGrid.startEditMode();
                        displayedAdapter.editMode = true;
                        edit.setText(R.string.tab_manage_title1_tip3);
                    }
                    displayedAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @OnItemClick({R.id.displayed_tab, R.id.hidden_tab})
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView instanceof DynamicGridView) {
            // Taps on shown tabs are ignored while editing, so a tap during reordering does not
            // close the popup.
            if (!displayedGrid.isEditMode()) {
                position = i;
                dismiss();
            }
        } else {
            // The tab is read from cachedTypeList2 before the hidden adapter's item at the same
            // index is removed.
            displayedAdapter.appendItem(AppManager.cachedTypeList2.get(i));
            AppManager.cachedTypeList.add(AppManager.cachedTypeList2.get(i));
            displayedAdapter.notifyDataSetChanged();
            hiddenAdapter.getItems().remove(i);
            hiddenAdapter.notifyDataSetChanged();
            // -1 tells the host at once that the tab list changed, without waiting for dismiss.
            Observable.just(-1).subscribe(((MainActivity2) mContext).tabSelectAction);
        }
    }

    public void show(View view) {
        // Anchored at the top-left and shifted down by the status bar height, so the popup starts
        // below it.
        showAtLocation(view, Gravity.NO_GRAVITY, 0, CommonUtil.getStatusBarHeight(mContext));
    }
}
