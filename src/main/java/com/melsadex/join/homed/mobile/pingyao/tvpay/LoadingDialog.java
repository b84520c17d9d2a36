/*
 * Shows a non-cancelable loading dialog for a payment in progress, then switches it to a success
 * or error state. On success it hides the spinner and shows the message, then after 1200 ms it
 * dismisses itself and reports true to any registered ResultCallback. On error it shows the error
 * icon and lets the user cancel the dialog instead of closing it automatically.
 */
package com.melsadex.join.homed.mobile.pingyao.tvpay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.R;

public class LoadingDialog extends Dialog {
    public interface ResultCallback {
        public void onResult(boolean isSuccess);
    }

    private ImageView statusIcon;
    private ProgressBar progressBar;
    private TextView messageText;
    private View contentView;
    private Context context;
    private ResultCallback resultCallback;
    public LoadingDialog(Context context) {
        super(context, R.style.Tvpay_LoadingDialog);
        this.context=context;

        initViews();
    }

    private void initViews() {
        contentView = View.inflate(getContext(), R.layout.dialog_tvpay_loading_layout, null);
        statusIcon = (ImageView) contentView.findViewById(R.id.img_success);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar1);
        messageText = (TextView) contentView.findViewById(R.id.loading_text);

        // The user can't close the dialog while the request runs; showError turns cancelling back
        // on.
        setCancelable(false);
        setContentView(contentView);
    }

    public void showSuccess() {
        showSuccessAndDismiss("恭喜您，支付成功！");
    }
    public void setResultCallback(ResultCallback callback){
        this.resultCallback=callback;
    }

    public void showError(String error) {
        progressBar.setVisibility(View.GONE);
        statusIcon.setImageResource(R.drawable.icon_error);
        statusIcon.setVisibility(View.VISIBLE);
        messageText.setText(error);
        setCancelable(true);
    }

    public void showFailure() {
        showError("支付失败");
    }

    public void showSuccessAndDismiss(String message) {
        progressBar.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        messageText.setText(message);
        // The delay is posted on the content view so the message stays visible for 1200 ms before
        // the dialog closes. The callback runs after dismiss and only receives true in the code
        // shown.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if(resultCallback!=null){
                    resultCallback.onResult(true);
                }
            }
        }, 1200);
    }
}
