/*
 * A bottom popup for writing a reply to one feedback entry. The publish button's background uses
 * color_e5 while the box is empty and red1 once it has text. Tapping the button submits the
 * trimmed text, with the name and ID card from AppConfig.partyInfo, through a FeedBackPresenter.
 * The presenter's result callback shows a toast and dismisses the popup, and dismiss stops the
 * presenter and releases the view bindings.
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
import com.briverex.party.pingyao.bean.FeedBackResponse;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.FeedBackPresenter;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ToastUtil;

public class ReplyPopupWindow extends PopupWindow {


    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.publish_comment)
    TextView publishComment;

    private Context mContext;
    /**
     * Id of the feedback entry the reply is submitted against, fixed at construction.
     */
    private int feedBackId;
    private Unbinder unbinder;
    private FeedBackPresenter presenter;

    public ReplyPopupWindow(Context context, int feedbackId) {
        super(context);
        mContext = context;
        this.feedBackId = feedbackId;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_window_comment, null);
        // Must come before publishComment and etComment are used below.
        unbinder = ButterKnife.bind(this, view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.AnimBottom);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The initial button background matches the empty-box state that afterTextChanged
        // produces, with corner radius 10.
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setCornerRadius(10);
        gd.setColor(context.getResources().getColor(R.color.color_e5));
        publishComment.setBackgroundDrawable(gd);
        etComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key in the comment box dismisses the popup, and through the dismiss
                // override it also unsubscribes and unbinds.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        presenter = new FeedBackPresenter(new LoadCallback() {
            @Override
            public void onLoadFinish() {

            }

            @Override
            public void onLoadResult(Object response) {
                // A null response is ignored and the popup stays open.
                if (response == null)
                    return;
                FeedBackResponse feedBackResponse = CommonUtil.cast(response);
                // Only a result of exactly "ok" counts as success; any other value, null included,
                // shows the failure toast. The popup closes either way.
                ToastUtil.showToast(mContext, "ok".equals(feedBackResponse.result) ? "评论成功" : "评论失败");
                dismiss();
            }

            @Override
            public void onLoadStart() {

            }
        });
        // Toggles the soft keyboard 200 ms after construction, posted through a Handler on the
        // constructing thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, 200);
    }

    @OnTextChanged(value = R.id.et_comment, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        GradientDrawable gd;
        // The text is not trimmed here, so "  " turns the button red1, while onClick trims the
        // same text to "" and shows the empty-content toast.
        if (!TextUtils.isEmpty(editable.toString())) {
            gd = new GradientDrawable();//创建drawable
            gd.setCornerRadius(10);
            gd.setColor(mContext.getResources().getColor(R.color.red1));
        } else {
            gd = new GradientDrawable();//创建drawable
            gd.setCornerRadius(10);
            gd.setColor(mContext.getResources().getColor(R.color.color_e5));
        }
        publishComment.setBackgroundDrawable(gd);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        presenter.unsubscribe();
        unbinder.unbind();
    }

    @OnClick(R.id.publish_comment)
    public void onClick(View view) {
        String content = etComment.getText().toString().trim();
        // Empty or whitespace-only text stops here with a toast and sends no request.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mContext, "评论内容不能为空");
            return;
        }
        // Without partyInfo nothing is submitted and no message is shown.
        if (AppConfig.partyInfo != null) {
            String name = AppConfig.partyInfo.name;
            String idCard = AppConfig.partyInfo.id_card;
            presenter.submitFeedBack(feedBackId, name, content, idCard);
        }

    }


}
