/*
 * Builds and shows an Android dialog docked to the bottom of the screen, with an optional title, a
 * stack of item buttons and a cancel button. BottomDialogBuilder holds the defaults and settings.
 * Its build() hands the builder to the BottomDialog constructor, which sizes the window and wires
 * the cancel button, and the dialog keeps reading the builder afterwards. Items appear only after
 * setItems, which clears earlier item buttons and then calls refreshButtons to style the title and
 * cancel button and add a button per item, picking background drawables by position. Item clicks
 * are forwarded with their index to the builder's listener, while show and dismiss go straight to
 * the wrapped Dialog.
 */
package com.melsadex.join.mobile.live.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.util.DensityUtil;
import com.melsadex.join.homed.util.ScreenUtil;
import com.melsadex.join.mobile.live.R;

import java.util.ArrayList;

/**
 * Description:底部的对话框
 */
public class BottomDialog {

    /**
     * The context is taken from this dialog's own builder, so the dialog and its item buttons
     * use the context of the builder that created them.
     */
    private BottomDialogBuilder builder;
    /**
     * Labels for the item buttons, assigned only in setItems and never null afterwards;
     * refreshButtons depends on that.
     */
    private ArrayList<String> items; //底部的项目
    private Context context;
    private Dialog dialog;
    private View contentView;
    private TextView titleView;
    private LinearLayout buttonContainer;
    private Button cancelButton;
    /**
     * Updated only when an item listener is present, so with no listener it stays at its default
     * of 0.
     */
    private int selectedIndex; //当前被点击项的索引

    /**
     * The builder supplies the context read here. Title, items and item styling are applied only
     * when setItems runs.
     */
    public BottomDialog(BottomDialogBuilder builder) {
        this.builder = builder;
        this.context = builder.context;
        dialog = new Dialog(context, R.style.bottomDialogStyle);
        contentView = View.inflate(context, R.layout.widget_bottom_dialog, null);
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is a fraction of the screen width, truncated by the cast; with a 1080 px
        // screen and the default 0.92 ratio, 993.6 becomes 993.
        params.width = (int) (ScreenUtil.getScreenWidth() * builder.getWidthRatio());
        // Bottom gravity with wrap-content height keeps the dialog at the screen's lower edge, as
        // tall as its title, items and cancel button need.
        params.gravity = Gravity.BOTTOM;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        titleView = (TextView) contentView.findViewById(R.id.action_dialog_title);
        buttonContainer = (LinearLayout) contentView.findViewById(R.id.action_dialog_linearlayout);
        cancelButton = (Button) contentView.findViewById(R.id.action_dialog_botbtn);

        cancelButton.setText(builder.getCancelText());
        // Cancel only dismisses the dialog; it never calls the item listener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(builder.isCancelOnTouchOutside());
    }

    /**
     * All item buttons share the same click code, so the position is stored as the view tag and
     * read back on click instead of being captured per button.
     */
    private Button createItemButton(String label, int position) {
        final Button button = new Button(context);
        button.setText(label);
        button.setTag(position);
        button.setTextColor(builder.getItemColor());
        button.setTextSize(builder.getItemSize());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, builder.getItemHeight());
        button.setLayoutParams(params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so one set on the builder after build()
                // is still used; with none, a click does nothing.
                if (null != builder.getItemListener()) {
                    // The tag holds the Integer position given at creation; toString and parseInt
                    // turn it back, so a tag of 2 yields index 2.
                    selectedIndex = Integer.parseInt(button.getTag().toString());
                    builder.getItemListener().onItemClick(button, selectedIndex);
                }
            }
        });
        return button;
    }

    /**
     * Appends new item buttons without removing old ones, so it relies on setItems clearing the
     * container first and on items being non-null.
     */
    private void refreshButtons() {
        if (builder.isTitleVisible()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(builder.getTitle());
            titleView.setTextColor(builder.getTitleColor());
            titleView.setTextSize(builder.getTitleSize());
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            // titleHeight is stored in the builder unconverted (default 65) and passed through
            // DensityUtil.dp2px here, unlike itemHeight, which is converted when set.
            titleParams.height = DensityUtil.dp2px(builder.getTitleHeight());
            titleView.setLayoutParams(titleParams);
            // With items below it, the title takes the top background; alone, it takes the single
            // background.
            if (items.size() != 0) {
                titleView.setBackgroundResource(R.drawable.selector_widget_actiondialog_top);
            } else {
                titleView.setBackgroundResource(R.drawable.selector_widget_actiondialog_single);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }
        cancelButton.setTextColor(builder.getItemColor());
        cancelButton.setTextSize(builder.getItemSize());
        // The cancel button's layout params are rebuilt on every refresh from the builder's
        // current item height, with a fixed top margin of 10 pixels.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, builder.getItemHeight());
        cancelParams.topMargin = 10;
        cancelButton.setLayoutParams(cancelParams);
        // With one item, the item takes the bottom background if a title sits above it, otherwise
        // the single background.
        if (items.size() == 1) {
            Button itemBtn = createItemButton(items.get(0), 0);
            if (builder.isTitleVisible()) {
                itemBtn.setBackgroundResource(R.drawable.selector_widget_actiondialog_bottom);
            } else {
                itemBtn.setBackgroundResource(R.drawable.selector_widget_actiondialog_single);
            }
            buttonContainer.addView(itemBtn);
        } else if (items.size() > 1) {
            // With three items and a title, the backgrounds are middle, middle, bottom; without a
            // title they are top, middle, bottom.
            for (int i = 0; i < items.size(); i++) {
                Button itemBtn = createItemButton(items.get(i), i);
                if (builder.isTitleVisible()) {
                    if (i == items.size() - 1) { //如果是最后一个
                        itemBtn.setBackgroundResource(R.drawable.selector_widget_actiondialog_bottom);
                    } else {
                        itemBtn.setBackgroundResource(R.drawable.selector_widget_actiondialog_middle);
                    }
                } else {
                    if (i == 0) {
                        itemBtn.setBackgroundResource(R.drawable.selector_widget_actiondialog_top);
                    } else if (i == items.size() - 1) {
                        itemBtn.setBackgroundResource(R.drawable.selector_widget_actiondialog_bottom);
                    } else {
                        itemBtn.setBackgroundResource(R.drawable.selector_widget_actiondialog_middle);
                    }
                }
                buttonContainer.addView(itemBtn);
            }
        }
    }

    public void show() {
        dialog.show();
    }

    public void setItems(ArrayList<String> items) {
        // Removes every child after the first, so calling setItems again replaces the old item
        // buttons instead of stacking new ones under them.
        int count = buttonContainer.getChildCount();
        if (count > 1) {
            buttonContainer.removeViewsInLayout(1, count - 1);
        }
        // A null list is treated as empty, leaving only the title (if visible) and the cancel
        // button.
        this.items = (items == null) ? new ArrayList<String>() : items;
        refreshButtons();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Holds the settings read by BottomDialog, some during construction and others later in
     * refreshButtons and on item clicks.
     */
    public static class BottomDialogBuilder {

        private boolean titleVisible;
        private int titleHeight;
        private String title;
        private int titleColor;
        private float titleSize;
        private DialogOnItemClickListener itemListener;
        private int itemHeight;
        private int itemColor;
        private float widthRatio;
        private float itemSize; //文本字体项目大小
        private String cancelText;
        private boolean cancelOnTouchOutside;
        private Context context;

        public BottomDialogBuilder(Context ctx) {
            context = ctx;
            titleVisible = false;
            // Kept unconverted here; refreshButtons converts it when applying it to the title.
            titleHeight = 65;
            title = "请选择";
            titleColor = context.getResources().getColor(R.color.black_light);
            titleSize = 13;
            itemListener = null;
            // Already passed through DensityUtil.dp2px, so getItemHeight returns the converted
            // value.
            itemHeight = DensityUtil.dp2px(45); //默认的高度
            widthRatio = 0.92f;
            itemColor = context.getResources().getColor(R.color.black_light);
            itemSize = 14;
            cancelText = "取消";
            cancelOnTouchOutside = true;
        }

        public BottomDialogBuilder setWidthRatio(float ratio) {
            this.widthRatio = ratio;
            return this;
        }

        public BottomDialogBuilder setItemHeight(int height) {
            // Converts on every call, so callers pass the unconverted value.
            itemHeight = DensityUtil.dp2px(height);
            return this;
        }

        public BottomDialogBuilder setItemListener(DialogOnItemClickListener itemListener) {
            this.itemListener = itemListener;
            return this;
        }

        public BottomDialogBuilder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public BottomDialogBuilder setTitleVisible(boolean visible) {
            this.titleVisible = visible;
            return this;
        }

        public boolean isTitleVisible() {
            return this.titleVisible;
        }

        public int getTitleHeight() {
            return titleHeight;
        }

        public BottomDialogBuilder setItemColorTop(int color) {
            this.itemColor = color;
            return this;
        }

        public BottomDialogBuilder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        /**
         * Stored as a float and applied through TextView.setTextSize(float), which uses scaled
         * pixels (sp).
         */
        public BottomDialogBuilder setItemSize(int itemSize) {
            this.itemSize = itemSize;
            return this;
        }

        public String getTitle() {
            return this.title;
        }

        public int getTitleColor() {
            return this.titleColor;
        }

        public float getTitleSize() {
            return this.titleSize;
        }

        public DialogOnItemClickListener getItemListener() {
            return this.itemListener;
        }

        public int getItemHeight() {
            return this.itemHeight;
        }

        public float getWidthRatio() {
            return this.widthRatio;
        }

        public int getItemColor() {
            return this.itemColor;
        }

        public float getItemSize() {
            return this.itemSize;
        }

        public String getCancelText() {
            return this.cancelText;
        }

        public boolean isCancelOnTouchOutside() {
            return cancelOnTouchOutside;
        }

        /**
         * Each call creates a new dialog, and every such dialog keeps a reference to this same
         * builder.
         */
        public BottomDialog build() {
            return new BottomDialog(this);
        }
    }
}
