/*
 * Collects reply text in a bottom-sheet popup built from the same layout as the comment popup, and
 * hands that text to a ResultCallback instead of sending it. The constructor binds the views,
 * gives the publish button its idle color_e5 background, makes the back key dismiss the popup and
 * toggles the soft keyboard after 200 ms. afterTextChanged recolors the button. onClick passes
 * trimmed, non-empty text to the callback and then dismisses, which unbinds the views.
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.callback.ResultCallback;
import com.briverex.party.pingyao.util.ToastUtil;

// 互动 回复
public class InteractionReplyPopupWindow extends PopupWindow {

    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.publish_comment)
    TextView publishComment;

    private Context mContext;
    private Unbinder unbinder;
    /**
     * Called once for each accepted publish, from the click handler on the UI thread.
     */
    private ResultCallback callback;

    public InteractionReplyPopupWindow(Context context, ResultCallback callback) {
        super(context);
        this.mContext = context;
        this.callback = callback;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the comment layout, so the et_comment and publish_comment ids bound above resolve
        // to the same kinds of view as in CommentPopupWindow.
        View view = inflater.inflate(R.layout.popup_window_comment, null);
        unbinder = ButterKnife.bind(this, view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.AnimBottom);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A 10 px rounded color_e5 background marks the button as idle until the text becomes
        // non-empty.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(10);
        drawable.setColor(context.getResources().getColor(R.color.color_e5));
        publishComment.setBackgroundDrawable(drawable);

        etComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the popup and the key is consumed; every other key returns false and
                // reaches the EditText.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        // Runs on the constructing thread's Looper after 200 ms; toggleSoftInput shows the
        // keyboard only if it is hidden at that moment.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    /**
     * The color follows the untrimmed text, so whitespace alone makes the button red(R.color.red1)
     * even though onClick will reject it.
     */
    @OnTextChanged(value = R.id.et_comment, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable.toString())) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(10);
            drawable.setColor(mContext.getResources().getColor(R.color.red1));
            publishComment.setBackgroundDrawable(drawable);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(10);
            drawable.setColor(mContext.getResources().getColor(R.color.color_e5));
            publishComment.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void dismiss() {
        // After the window closes, unbind sets etComment and publishComment to null.
        super.dismiss();
        unbinder.unbind();
    }

    @OnClick(R.id.publish_comment)
    public void onClick(View view) {
        // For example, "  hi " becomes "hi"; "   " becomes "", which triggers the toast and leaves
        // the popup open.
        String content = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mContext, "评论内容不能为空");
            return;
        }

        // The callback runs while the views are still bound; dismiss follows and unbinds them.
        callback.onResult(content);
        dismiss();
    }
}
