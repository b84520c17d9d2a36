/*
 * Connects LoginActivity to its layout. The constructor looks up each required view in source,
 * casts it, stores it in the activity's package-private fields, and routes the back and login
 * clicks through debounced listeners to onClick. unbind() reverses this by clearing the fields and
 * detaching both listeners.
 */
package com.dalrero.kindergarten.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;

/**
 * Binds LoginActivity's title, account and password fields, login button and saved accounts.
 * Clicks on back and login go to onClick.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind sees null and throws.
     */
    private LoginActivity target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View viewTitleBack;

    private View viewBtLogin;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout has no such id; the description string names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
        target.titleBack = Utils.castView(view, R.id.title_back, "field 'titleBack'", ImageView.class);
        viewTitleBack = view;
        // The debouncing listener drops a further click that comes in before the first one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
        target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onClick'");
        target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", Button.class);
        viewBtLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.savedUsers = Utils.findRequiredViewAsType(source, R.id.saved_users, "field 'savedUsers'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local first because the field is cleared before the views are released.
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBack = null;
        target.titleText = null;
        target.account = null;
        target.pwd = null;
        target.btLogin = null;
        target.savedUsers = null;

        // Detaching the listeners drops the views' references to the destroyed activity.
        viewTitleBack.setOnClickListener(null);
        viewTitleBack = null;
        viewBtLogin.setOnClickListener(null);
        viewBtLogin = null;
    }
}
