/*
 * Builds a Dialog from the widget_dialog_normal layout. Texts, colours and sizes come from the
 * Builder and are applied once in the constructor, while its two listeners are read from the
 * Builder at each click. This object is the click listener of all three buttons and routes each
 * click by view id. show and dismiss pass straight to the Dialog.
 */
package com.melsadex.join.mobile.live.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melsadex.join.mobile.live.R;

/**
 * The normal dialog with a title, a text and two buttons (or one in single mode), sized as shares
 * of the screen. Left and right clicks go to the DialogOnClickListener, the single button to its
 * own listener; none dismisses the dialog by itself.
 */
public class NormalAlertDialog implements View.OnClickListener {

    /**
     * Kept for its listeners, which onClick reads on every click.
     */
    private Builder builder;
    private Dialog dialog;

    private NormalAlertDialog(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        dialog = new Dialog(context, R.style.NormalDialogStyle);
        View contentView = View.inflate(context, R.layout.widget_dialog_normal, null);
        TextView titleText = (TextView) contentView.findViewById(R.id.dialog_normal_title);
        TextView contentText = (TextView) contentView.findViewById(R.id.dialog_normal_content);
        Button leftButton = (Button) contentView.findViewById(R.id.dialog_normal_leftbtn);
        Button rightButton = (Button) contentView.findViewById(R.id.dialog_normal_rightbtn);
        Button midButton = (Button) contentView.findViewById(R.id.dialog_normal_midbtn);
        View lineView = contentView.findViewById(R.id.dialog_normal_line);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Minimum height as a share of screen height: the default 0.23 of 1920 pixels gives 441.
        contentView.setMinimumHeight((int) (screenHeight * builder.height));
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width as a share of the shorter screen side, the same in either orientation: 0.65 × 1080
        // gives 702 pixels.
        params.width = (int) (Math.min(screenWidth, screenHeight) * builder.width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // GONE, so a hidden title takes no room.
        titleText.setVisibility(builder.titleVisible ? View.VISIBLE : View.GONE);
        titleText.setText(builder.titleText);
        titleText.setTextColor(builder.titleTextColor);
        contentText.setText(builder.contentText);
        contentText.setTextColor(builder.contentTextColor);
        // In single mode only the middle button shows. Otherwise only the middle button is hidden,
        // and the side buttons and line keep the layout's visibility.
        if (builder.singleMode) {
            midButton.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        } else {
            midButton.setVisibility(View.GONE);
        }
        // Texts go on every button whatever the mode, so hidden buttons carry them too.
        leftButton.setText(builder.leftButtonText);
        leftButton.setTextColor(builder.leftButtonTextColor);
        rightButton.setText(builder.rightButtonText);
        rightButton.setTextColor(builder.rightButtonTextColor);
        midButton.setText(builder.singleButtonText);
        // One listener serves all three buttons, and onClick tells them apart by id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        midButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A missing listener makes that click do nothing, and since no branch dismisses, the
        // dialog stays open.
        if (id == R.id.dialog_normal_leftbtn && builder.onclickListener != null) {
            builder.onclickListener.clickLeftButton(v);
        } else if (id == R.id.dialog_normal_rightbtn && builder.onclickListener != null) {
            builder.onclickListener.clickRightButton(v);
        } else if (id == R.id.dialog_normal_midbtn && builder.singleListener != null) {
            builder.singleListener.onClick(v);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Defaults: min height 0.23 of screen height, width 0.65 of the shorter side, title shown,
     * cancel on outside touch, two-button mode.
     */
    public static class Builder {
        private Context context;
        private float height = 0.23f;
        private float width = 0.65f;
        private boolean titleVisible = true;
        private String titleText = "温馨提示";
        private int titleTextColor;
        private String contentText = "";
        private int contentTextColor;
        private String leftButtonText = "取消";
        private int leftButtonTextColor;
        private String rightButtonText = "确定";
        private int rightButtonTextColor;
        private boolean singleMode;
        private String singleButtonText = "确定";
        private boolean canceledOnTouchOutside = true;
        private DialogOnClickListener onclickListener;
        private View.OnClickListener singleListener;

        public Builder(Context context) {
            this.context = context;
            // All four text colours start from the black_light resource, and each colour setter
            // overrides one of them.
            titleTextColor = contentTextColor = leftButtonTextColor = rightButtonTextColor =
                    context.getResources().getColor(R.color.black_light);
        }

        /**
         * A fraction of screen height used as the content's minimum height, not pixels.
         */
        public Builder setHeight(float height) {
            this.height = height;
            return this;
        }

        /**
         * A fraction of the shorter screen side, not pixels.
         */
        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder setContentText(String text) {
            this.contentText = text;
            return this;
        }

        public Builder setContentTextColor(int color) {
            this.contentTextColor = color;
            return this;
        }

        public Builder setLeftButtonText(String text) {
            this.leftButtonText = text;
            return this;
        }

        public Builder setLeftButtonTextColor(int color) {
            this.leftButtonTextColor = color;
            return this;
        }

        public Builder setRightButtonText(String text) {
            this.rightButtonText = text;
            return this;
        }

        public Builder setRightButtonTextColor(int color) {
            this.rightButtonTextColor = color;
            return this;
        }

        /**
         * true shows only the middle button, which goes to singleListener.
         */
        public Builder setSingleMode(boolean singleMode) {
            this.singleMode = singleMode;
            return this;
        }

        public Builder setSingleButtonText(String text) {
            this.singleButtonText = text;
            return this;
        }

        /**
         * The default is true.
         */
        public Builder setCanceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            return this;
        }

        /**
         * Receives left and right button clicks only.
         */
        public Builder setOnclickListener(DialogOnClickListener listener) {
            this.onclickListener = listener;
            return this;
        }

        /**
         * Receives middle button clicks, which are possible only in single mode.
         */
        public Builder setSingleListener(View.OnClickListener listener) {
            this.singleListener = listener;
            return this;
        }

        /**
         * Each call makes a new Dialog. Every dialog built shares this Builder, so listeners set
         * later still reach it.
         */
        public NormalAlertDialog build() {
            return new NormalAlertDialog(this);
        }
    }
}
