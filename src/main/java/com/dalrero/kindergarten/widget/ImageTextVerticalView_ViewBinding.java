/*
 * Sends debounced clicks on the source view to the target's no-argument onClick, and detaches the
 * listener again on unbind.
 */
package com.dalrero.kindergarten.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds clicks on the ImageTextVerticalView itself to its onClick.
 */
public class ImageTextVerticalView_ViewBinding implements Unbinder {
    private ImageTextVerticalView target;

    private View viewSource;

    public ImageTextVerticalView_ViewBinding(ImageTextVerticalView target) {
        // The view listens to its own clicks: the target is also the source.
        this(target, target);
    }

    public ImageTextVerticalView_ViewBinding(final ImageTextVerticalView target, View source) {
        this.target = target;

        viewSource = source;
        // The debouncing listener drops a further click that comes in before the first one has
        // been handled.
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
