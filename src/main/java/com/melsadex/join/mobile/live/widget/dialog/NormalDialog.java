/*
 * Shows a centered Android alert-style dialog with an optional title, a message, and either a left
 * and right button pair or a single middle button. NormalDialogBuilder collects text, colors,
 * sizes, size ratios and listeners over preset defaults. Its build() passes the builder to the
 * NormalDialog constructor, which inflates the layout, sizes the window from the screen and copies
 * the settings onto the views once through applyBuilder. Clicks on all three buttons reach this
 * object's onClick, which reads the builder's listeners at click time: left and right go to the
 * DialogCallback together with the dialog, and the middle button goes to a plain click listener.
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

import com.melsadex.join.homed.util.ScreenUtil;
import com.melsadex.join.mobile.live.R;

/**
 * Description:全局的对话框
 */
public class NormalDialog implements View.OnClickListener {

    private NormalDialogBuilder builder;
    private Dialog dialog;
    private View contentView;
    private TextView titleText;
    private TextView contentText;
    private Button leftButton;
    private Button rightButton;
    private Button midButton;
    private TextView lineView;
    private Context context;


    public NormalDialog(NormalDialogBuilder builder) {
        this.builder = builder;
        this.context = builder.context;
        dialog = new Dialog(context, R.style.NormalDialogStyle);
        contentView = View.inflate(context, R.layout.widget_dialog_normal, null);
        titleText = (TextView) contentView.findViewById(R.id.dialog_normal_title);
        contentText = (TextView) contentView.findViewById(R.id.dialog_normal_content);
        leftButton = (Button) contentView.findViewById(R.id.dialog_normal_leftbtn);
        rightButton = (Button) contentView.findViewById(R.id.dialog_normal_rightbtn);
        midButton = (Button) contentView.findViewById(R.id.dialog_normal_midbtn);
        lineView = (TextView) contentView.findViewById(R.id.dialog_normal_line);
        // The minimum height is a fraction of the screen height, truncated; on a 1920 px tall
        // screen with the default 0.23 ratio, 441.6 becomes 441.
        contentView.setMinimumHeight((int) (ScreenUtil.getScreenHeight() * builder.getHeightRatio()));

        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Width is based on the shorter screen side so that rotation does not widen the dialog; on
        // a 1080 by 1920 screen with the default 0.65 ratio the width is 702.
        int defWidth = (ScreenUtil.getScreenWidth() > ScreenUtil.getScreenHeight()) ? ScreenUtil.getScreenHeight() : ScreenUtil.getScreenWidth();
        params.width = (int) (defWidth * builder.getWidthRatio());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        // Settings are copied to the views only here, so changes to the builder's text or colors
        // after build() do not reach this dialog; only the click listeners are read later.
        applyBuilder(builder);
    }

    private void applyBuilder(NormalDialogBuilder builder) {
        dialog.setCanceledOnTouchOutside(builder.isCancelOnTouchOutside());
        // With cancelable false, the platform Dialog also ignores the back key, not just outside
        // touches.
        dialog.setCancelable(builder.isCancelable());
        if (builder.isTitleVisible()) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }

        // Only single mode changes the button visibilities; otherwise the visibilities defined by
        // the layout are left as they are.
        if (builder.isSingleMode()) {
            midButton.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }

        // Title text and style are applied even when the title is hidden, so toggling visibility
        // later would show them.
        titleText.setText(builder.getTitle());
        titleText.setTextColor(builder.getTitleColor());
        titleText.setTextSize(builder.getTitleSize());

        contentText.setText(builder.getContent());
        contentText.setTextColor(builder.getContentColor());
        contentText.setTextSize(builder.getContentSize());

        leftButton.setText(builder.getLeftText());
        leftButton.setTextColor(builder.getLeftColor());
        leftButton.setTextSize(builder.getButtonSize());

        rightButton.setText(builder.getRightText());
        rightButton.setTextColor(builder.getRightColor());
        rightButton.setTextSize(builder.getButtonSize());

        midButton.setText(builder.getMidText());
        midButton.setTextColor(builder.getMidColor());
        midButton.setTextSize(builder.getButtonSize());

        // All three buttons report to onClick, which tells them apart by view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        midButton.setOnClickListener(this);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        // None of the branches dismiss the dialog, so a button stays on screen unless its listener
        // calls dismiss.
        int id = v.getId();
        // Left and right receive the dialog so the callback can dismiss it; if no callback is set,
        // these clicks do nothing.
        if (id == R.id.dialog_normal_leftbtn && builder.getCallback() != null) {
            builder.getCallback().onLeftClick(leftButton, dialog);
        } else if (id == R.id.dialog_normal_rightbtn && builder.getCallback() != null) {
            builder.getCallback().onRightClick(rightButton, dialog);
        }else if(id == R.id.dialog_normal_midbtn && builder.getClickListener() != null){
            builder.getClickListener().onClick(midButton);
        }
    }

    /**
     * Holds every setting NormalDialog reads; the callback and click listener are read at click
     * time, the rest once during construction.
     */
    public static class NormalDialogBuilder {
        private Context context;
        private boolean titleVisible;
        private String title;
        private int titleColor;
        private int titleSize;
        private String content;
        private int contentColor;
        private int contentSize;
        private String leftText;
        private int leftColor;
        private String rightText;
        private int rightColor;
        private String midText;
        private int midColor;
        private boolean singleMode;
        private float heightRatio;
        private float widthRatio;
        private DialogCallback callback;
        private boolean cancelOnTouchOutside;
        private boolean cancelable;
        private int buttonSize; //按钮文字大小
        private View.OnClickListener clickListener;


        /**
         * Colors are resolved from the context's resources right away, so the context must be
         * non-null before any setter runs.
         */
        public NormalDialogBuilder(Context context) {
            this.context = context;
            titleVisible = false;
            title = "温馨提示";
            titleColor = context.getResources().getColor(R.color.black_light);
            // Title, content and button sizes are plain numbers passed to setTextSize, which
            // treats them as scaled pixels.
            titleSize = 16;
            content = "";
            contentColor = context.getResources().getColor(R.color.black_light);
            contentSize = 14;
            singleMode = false;
            midText = "确定";
            midColor = context.getResources().getColor(R.color.black_light);
            leftText = "取消";
            leftColor = context.getResources().getColor(R.color.black_light);
            rightText = "确定";
            rightColor = context.getResources().getColor(R.color.black_light);
            callback = null;
            clickListener = null;
            cancelOnTouchOutside = true;
            cancelable = true;
            // Defaults size the dialog from the screen: minimum height 0.23 of screen height,
            // width 0.65 of the shorter side.
            heightRatio = 0.23f;
            widthRatio = 0.65f;
            buttonSize = 14;
        }

        /**
         * Applied to the screen height to set the content view's minimum height, not its exact
         * height.
         */
        public NormalDialogBuilder setHeightRatio(float heightRatio) {
            this.heightRatio = heightRatio;
            return this;
        }

        public NormalDialogBuilder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public NormalDialogBuilder setClickListener(View.OnClickListener listener){
            this.clickListener = listener;
            return this;
        }

        public NormalDialogBuilder setCallback(DialogCallback callback) {
            this.callback = callback;
            return this;
        }

        public NormalDialogBuilder setContent(String content){
            this.content = content;
            return this;
        }

        /**
         * When true, the left and right buttons and the line view are hidden and only the middle
         * button is shown.
         */
        public NormalDialogBuilder setSingleMode(boolean singleMode){
            this.singleMode = singleMode;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public int getTitleColor() {
            return titleColor;
        }

        /**
         * Multiplied by the shorter screen side, not always the width.
         */
        public NormalDialogBuilder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        public NormalDialogBuilder setContentColor(int contentColor) {
            this.contentColor = contentColor;
            return this;
        }

        public NormalDialogBuilder setMidText(String text){
            this.midText = text;
            return this;
        }

        public NormalDialogBuilder setTitleVisible(boolean visible) {
            this.titleVisible = visible;
            return this;
        }

        public NormalDialogBuilder setLeftColor(int moreColor) {
            this.leftColor = moreColor;
            return this;
        }

        public NormalDialogBuilder setLeftText(String moreText) {
            this.leftText = moreText;
            return this;
        }

        public NormalDialogBuilder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        public String getContent() {
            return content;
        }

        public int getContentColor() {
            return contentColor;
        }

        public NormalDialogBuilder setRightText(String doneText) {
            this.rightText = doneText;
            return this;
        }

        public NormalDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public NormalDialogBuilder setRightColor(int doneColor) {
            this.rightColor = doneColor;
            return this;
        }

        public boolean isSingleMode(){
            return this.singleMode;
        }

        public String getMidText(){
            return this.midText;
        }

        public int getMidColor(){
            return this.midColor;
        }

        public String getLeftText() {
            return leftText;
        }

        public int getLeftColor() {
            return leftColor;
        }

        public String getRightText() {
            return rightText;
        }

        public int getRightColor() {
            return rightColor;
        }

        public DialogCallback getCallback() {
            return callback;
        }

        public View.OnClickListener getClickListener(){
            return  clickListener;
        }

        public boolean isTitleVisible() {
            return titleVisible;
        }

        public boolean isCancelOnTouchOutside() {
            return this.cancelOnTouchOutside;
        }

        public boolean isCancelable() {
            return this.cancelable;
        }

        public int getContentSize() {
            return contentSize;
        }

        public int getTitleSize() {
            return titleSize;
        }

        public int getButtonSize() {
            return buttonSize;
        }

        public float getHeightRatio() {
            return heightRatio;
        }

        public float getWidthRatio() {
            return widthRatio;
        }

        /**
         * Each call builds a new dialog from the builder's current values.
         */
        public NormalDialog build() {
            return new NormalDialog(this);
        }


    }
}
