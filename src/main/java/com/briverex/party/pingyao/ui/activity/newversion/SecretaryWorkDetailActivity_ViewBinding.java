/*
 * Connects the detail screen's fields to views in a source view and routes clicks on the back
 * arrow and the picture to the screen's onClick. The constructor must run before the screen
 * touches any bound field. unbind reverses the work by clearing the fields and detaching the click
 * listeners, and it may be called only once.
 */
package com.briverex.party.pingyao.ui.activity.newversion;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.widget.imageview.RatioImageView;

public class SecretaryWorkDetailActivity_ViewBinding implements Unbinder {
    private SecretaryWorkDetailActivity target;

    private View viewTitleBack;
    private View viewNewsImg;

    public SecretaryWorkDetailActivity_ViewBinding(final SecretaryWorkDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing, so the layout must contain every view
        // bound here. The description string is used in that exception's message.
        view = Utils.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
        target.titleBack = Utils.castView(view, R.id.title_back, "field 'titleBack'", ImageView.class);
        // The raw view is kept so that unbind can detach its listener after the field has been
        // cleared.
        viewTitleBack = view;
        // DebouncingOnClickListener drops further clicks until the next frame after one click is
        // handled, so a quick double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        view = Utils.findRequiredView(source, R.id.news_img, "field 'newsImg' and method 'onClick'");
        target.newsImg = Utils.castView(view, R.id.news_img, "field 'newsImg'", RatioImageView.class);
        viewNewsImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.newsIcon = Utils.findRequiredViewAsType(source, R.id.news_icon, "field 'newsIcon'", TextView.class);
        target.newsCount = Utils.findRequiredViewAsType(source, R.id.news_count, "field 'newsCount'", TextView.class);
    }

    @Override
    public void unbind() {
        SecretaryWorkDetailActivity target = this.target;
        // The first call sets target to null, so a second call throws; the owner must unbind
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBack = null;
        target.title = null;
        target.desc = null;
        target.content = null;
        target.newsImg = null;
        target.newsIcon = null;
        target.newsCount = null;

        // Detaching the listeners stops these views from holding the screen through the anonymous
        // listeners.
        viewTitleBack.setOnClickListener(null);
        viewTitleBack = null;
        viewNewsImg.setOnClickListener(null);
        viewNewsImg = null;
    }
}
