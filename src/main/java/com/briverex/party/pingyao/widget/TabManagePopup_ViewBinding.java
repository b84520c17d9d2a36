/*
 * Connects TabManagePopup's annotated fields and handlers to views in the inflated layout, and
 * undoes that on unbind. The constructor looks up each required view by id, casts it to the
 * field's type and installs listeners. These forward item clicks to onItemClick and plain clicks
 * to onClick. The four views are kept so unbind can detach those listeners. After unbind the
 * binding holds no target, and a second call throws.
 */
package com.briverex.party.pingyao.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class TabManagePopup_ViewBinding implements Unbinder {
    private TabManagePopup target;

    private View displayedTabView;
    private View hiddenTabView;
    private View editView;
    private View closeView;

    @UiThread
    public TabManagePopup_ViewBinding(TabManagePopup target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, naming the field and method, when the id is absent from the
        // layout; castView throws when the view is not a DynamicGridView.
        target.displayedGrid = Utils.castView(view = Utils.findRequiredView(source, R.id.displayed_tab, "field 'displayedGrid' and method 'onItemClick'"), R.id.displayed_tab, "field 'displayedGrid'", DynamicGridView.class);
        displayedTabView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View itemView,
                    int position,
                    long id
            ) {
                target.onItemClick(parent, itemView, position, id);
            }
        });
        target.hiddenGrid = Utils.castView(view = Utils.findRequiredView(source, R.id.hidden_tab, "field 'hiddenGrid' and method 'onItemClick'"), R.id.hidden_tab, "field 'hiddenGrid'", GridView.class);
        hiddenTabView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View itemView,
                    int position,
                    long id
            ) {
                target.onItemClick(parent, itemView, position, id);
            }
        });
        target.edit = Utils.castView(view = Utils.findRequiredView(source, R.id.tab_manage_edit, "field 'edit' and method 'onClick'"), R.id.tab_manage_edit, "field 'edit'", TextView.class);
        editView = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a double tap on edit or close
        // runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The close button has no field, so only its listener is wired.
        view = Utils.findRequiredView(source, R.id.tab_manage_close, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        TabManagePopup target = this.target;
        // Clearing target first makes a repeated unbind fail fast here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the popup's fields and detaching the listeners drops the references between
        // popup and views; the popup's fields read null afterwards.
        target.displayedGrid = null;
        target.hiddenGrid = null;
        target.edit = null;

        ((AdapterView<?>) displayedTabView).setOnItemClickListener(null);
        displayedTabView = null;
        ((AdapterView<?>) hiddenTabView).setOnItemClickListener(null);
        hiddenTabView = null;
        editView.setOnClickListener(null);
        editView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
