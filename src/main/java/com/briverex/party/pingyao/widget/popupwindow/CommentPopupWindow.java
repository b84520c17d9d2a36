/*
 * Collects a comment in a bottom-sheet popup and submits it through NewsPresenter. The constructor
 * binds the layout, chooses the hint, gives the publish button its idle color_e5 background and
 * toggles the soft keyboard after 200 ms. Each edit recolors the button. Publishing trims the
 * text, rejects an empty result and sends a SubmitCommentParam. The outcome is shown as a toast.
 * The popup then closes, and dismiss releases both the presenter and the view bindings.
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
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.homed.SubmitCommentResp;
import com.briverex.party.pingyao.bean.jsonparam.SubmitCommentParam;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.NewsPresenter;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ToastUtil;

/**
 * Bottom sheet for commenting on videoId. replyName only changes the hint, and commentId is
 * always sent as given, even when null.
 */
public class CommentPopupWindow extends PopupWindow {

    private Context mContext;
    /**
     * All three values are fixed at construction; nothing in the class reassigns them.
     */
    private String commentId, videoId, replyName;
    private Unbinder unbinder;
    private NewsPresenter presenter;

    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.publish_comment)
    TextView publishComment;

    public CommentPopupWindow(Context context, String videoId, String commentId, String replyName) {
        super(context);
        this.mContext = context;
        this.commentId = commentId;
        this.videoId = videoId;
        this.replyName = replyName;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_window_comment, null);
        // Binding comes first because etComment and publishComment are used immediately below; it
        // also connects afterTextChanged and onClick.
        unbinder = ButterKnife.bind(this, view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.AnimBottom);
        // ADJUST_RESIZE resizes the window when the keyboard appears, which keeps the input row
        // above the keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // GradientDrawable corner radii are in pixels, so this is a 10 px rounded rectangle in
        // color_e5 for the empty-text state.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(10);
        drawable.setColor(context.getResources().getColor(R.color.color_e5));
        publishComment.setBackgroundDrawable(drawable);

        // hint_comment2 is a format string that receives replyName as its argument; a null or
        // empty name uses the plain hint_comment3 instead.
        if (TextUtils.isEmpty(replyName))
            etComment.setHint(mContext.getString(R.string.hint_comment3));
        else
            etComment.setHint(String.format(mContext.getString(R.string.hint_comment2), replyName));

        etComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed and closes the popup. Every other key returns false, so
                // the EditText still handles typing normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        presenter = new NewsPresenter(new LoadCallback() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadResult(Object result) {
                // A null result means the submission produced no response: a failure toast shows
                // and the popup closes at once.
                if (result == null) {
                    ToastUtil.showToast(mContext, "评论失败");
                    dismiss();
                    return;
                }
                SubmitCommentResp resp = CommonUtil.cast(result);
                // Only ret 0 counts as success, shown as "submitted for review". Any other code,
                // for example 1, shows the failure toast.
                ToastUtil.showToast(mContext, resp.ret == 0 ? "提交审核中" : "评论失败");
            }

            @Override
            public void onLoadFinish() {
                // Runs after the result, so the popup closes whichever toast was shown.
                dismiss();
            }
        });

        // The Handler uses the constructing thread's Looper, so this must be constructed on a
        // thread with a Looper. toggleSoftInput flips the keyboard's current state, so the
        // keyboard opens only if it was hidden 200 ms after construction.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    /**
     * Chooses the button color from the raw, untrimmed text. For example, "  " turns the button
     * red(R.color.red1), yet onClick trims it to "" and shows the empty-content toast.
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
        // The window closes first, then the presenter unsubscribes, then unbind sets etComment and
        // publishComment to null.
        super.dismiss();
        presenter.unsubscribe();
        unbinder.unbind();
    }

    @OnClick(R.id.publish_comment)
    public void onClick(View view) {
        // The trimmed text is both what the emptiness check tests and what gets sent.
        String content = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mContext, "评论内容不能为空");
            return;
        }

        // AppConfig.accessToken is read at click time, not when the window is built.
        SubmitCommentParam param = new SubmitCommentParam(AppConfig.accessToken, videoId, content, "3", commentId);
        presenter.submitComment(param);
    }
}
