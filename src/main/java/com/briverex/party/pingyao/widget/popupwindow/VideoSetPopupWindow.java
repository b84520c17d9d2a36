/*
 * Builds a bare popup panel that reuses the episode-selection layout, a third of the screen wide
 * and full height, focusable, with a transparent background and the RightFade animation. Unlike
 * the selection popup it sets no title, adapter or click handling, so the layout is shown just as
 * inflated.
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.briverex.party.pingyao.R;

public class VideoSetPopupWindow extends PopupWindow {

    private Unbinder unbinder;

    public VideoSetPopupWindow(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popup_window_selections, null);
        unbinder = ButterKnife.bind(this, contentView);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // For example, a 720 px wide display yields a 240 px wide panel.
        this.setWidth(width / 3);

        // Being focusable lets the popup take input focus, so key events such as back reach it.
        this.setFocusable(true);
        this.setContentView(contentView);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.RightFade);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

}
