/*
 * Builds a clickable tab entry from code: an icon above a text label in a centred vertical
 * LinearLayout. A click reads a login flag from the "user_preferences" store and the view's
 * integer tag. Tags 1 and 2 need a logged-in user, so for them a logged-out click shows a dialog
 * offering to open RoleChooseActivity. Any other case passes the tag to the ControlListener set
 * through setCallBack.
 */
package com.dalrero.kindergarten.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.ui.ControlListener;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.ActivityNavigator;
import com.dalrero.kindergarten.util.PreferenceHelper;
import com.dalrero.kindergarten.ui.activity.RoleChooseActivity;

public class ImageTextVerticalView extends LinearLayout {

    private ControlListener callBack;
    private Context context;
    private ImageView icon;
    private TextView text;

    @SuppressLint("ResourceAsColor")
    public ImageTextVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        this.context = context;
        // With no view ids on @OnClick, ButterKnife attaches onClick as this view's own click
        // handler.
        ButterKnife.bind(this);
        icon = new ImageView(context);
        icon.setPadding(0,16,0,2);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(icon, lp);
        text = new TextView(context);
        text.setTextSize(16);
        text.setTextColor(this.context.getResources().getColor(R.color.tab_text_color));
        text.setPadding(0,2,0,2);
        LayoutParams txtLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(text, txtLp);
    }

    @OnClick
    public void onClick() {
        // With no callback set, a click does nothing, not even the login prompt.
        if (callBack != null) {
            PreferenceHelper preferences = PreferenceHelper.getInstance(context, "user_preferences");
            // A missing key falls back to false, so the user counts as logged out until the flag
            // is stored.
            Boolean isLogin = (Boolean) AppUtils.cast(preferences.get("is_login", false));
            // getTag returns an Object that is unboxed here, so a missing tag throws
            // NullPointerException and a non-Integer tag throws ClassCastException.
            int tag = (int) getTag();
            // Example: logged out with tag 2 shows the dialog, while logged out with tag 3 calls
            // callBack.show(3).
            if (!isLogin && (tag == 1 || tag == 2)) {//未登录状态下，标签为1或2的入口需要先登录
                new MaterialDialog.Builder(context).title("温馨提示").
                        content("登录才能使用，是否立即登录？").positiveText("登录").negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only opens the role screen; the callback is not called for the tapped
                        // entry.
                        ActivityNavigator.startActivity(context, RoleChooseActivity.class);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                }).show();

            } else {
                callBack.show(tag);
            }
        }
    }

    /**
     * Until this is called, clicks are ignored.
     */
    public void setCallBack(ControlListener callBack) {
        this.callBack = callBack;
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setText(String name) {
        text.setText(name);
    }

    public void setTextColor(int color){
        text.setTextColor(color);
    }

}
