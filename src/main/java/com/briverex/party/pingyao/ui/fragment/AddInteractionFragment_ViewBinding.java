/*
 * Binds the publish form's fields to views found in a source view and routes clicks on Cancel,
 * Submit, the add-picture view and the place row to the fragment's onClick. The fields must be
 * bound before the fragment uses them. unbind clears the six fields and detaches the four click
 * listeners, and it may run only once. The add-picture view and the place row get click handlers
 * but no fields.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class AddInteractionFragment_ViewBinding implements Unbinder {
    private AddInteractionFragment target;

    private View viewBtCancell;
    private View viewAddImage;
    private View viewBtSubmit;
    private View viewLayout3;

    public AddInteractionFragment_ViewBinding(final AddInteractionFragment target, View source) {
        this.target = target;

        View view;
        target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
        // The description string names both the field and the method, and it appears in the
        // exception findRequiredView throws when the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.bt_cancell, "field 'btCancell' and method 'onClick'");
        target.btCancell = Utils.castView(view, R.id.bt_cancell, "field 'btCancell'", Button.class);
        viewBtCancell = view;
        // DebouncingOnClickListener ignores further clicks until the next frame after one is
        // handled, so a double tap on Cancel or Submit reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onClick'");
        target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
        viewBtSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'location'", TextView.class);
        // Only the listener needs this view, so it is kept in viewAddImage for unbind and no
        // fragment field is set.
        view = Utils.findRequiredView(source, R.id.add_image, "method 'onClick'");
        viewAddImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout3, "method 'onClick'");
        viewLayout3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddInteractionFragment target = this.target;
        // The first call cleared target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etTitle = null;
        target.etContent = null;
        target.gridview = null;
        target.btCancell = null;
        target.btSubmit = null;
        target.location = null;

        // Detaching the listeners stops the views from holding the fragment through the anonymous
        // listeners.
        viewBtCancell.setOnClickListener(null);
        viewBtCancell = null;
        viewBtSubmit.setOnClickListener(null);
        viewBtSubmit = null;
        viewAddImage.setOnClickListener(null);
        viewAddImage = null;
        viewLayout3.setOnClickListener(null);
        viewLayout3 = null;
    }
}
