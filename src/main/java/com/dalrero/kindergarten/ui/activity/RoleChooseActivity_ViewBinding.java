/*
 * Wires RoleChooseActivity's two fields and three click targets to views from the layout, routing
 * every click to the activity's single onClick, which tells them apart by view id. Each clickable
 * view is remembered so unbind can remove its listener; unbind also nulls the fields and refuses a
 * second call.
 */
package com.dalrero.kindergarten.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;

public class RoleChooseActivity_ViewBinding implements Unbinder {
	public RoleChooseActivity_ViewBinding(final RoleChooseActivity target, View source) {
		this.target = target;

		// title_back is both a field and a click target, so it is found once and then cast for the
		// field.
		View view = Utils.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
		target.titleBack = Utils.castView(view, R.id.title_back, "field 'titleBack'", ImageView.class);
		titleBackView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
		// The role views are click targets only; no activity field holds them, so this binding
		// keeps the only references needed to detach their listeners.
		view = Utils.findRequiredView(source, R.id.role_parent, "method 'onClick'");
		roleParentView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.role_teacher, "method 'onClick'");
		roleTeacherView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		RoleChooseActivity target = this.target;
		// target is nulled before anything else, so a repeated unbind throws rather than running
		// twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.titleBack = null;
		target.titleText = null;

		// Removing each listener stops these views from calling into the activity after unbinding.
		titleBackView.setOnClickListener(null);
		titleBackView = null;
		roleParentView.setOnClickListener(null);
		roleParentView = null;
		roleTeacherView.setOnClickListener(null);
		roleTeacherView = null;
	}

	private RoleChooseActivity target;

	private View titleBackView;

	private View roleParentView;

	private View roleTeacherView;
}
