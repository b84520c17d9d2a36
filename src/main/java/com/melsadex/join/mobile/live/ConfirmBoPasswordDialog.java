/*
 * Shows a code-entry dialog that cannot be cancelled, sized to 80% of the screen width over a
 * light dim. Cancel just closes it; Confirm checks the typed code, closes the dialog on a match
 * and then calls the optional ResultListener with true.
 */
package com.melsadex.join.mobile.live;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ConfirmBoPasswordDialog extends DialogFragment {

    /**
     * Receives the outcome; this dialog only ever reports true.
     */
    public static abstract interface ResultListener {
        public void onResult(boolean success);
    }

    private ResultListener listener;

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bo_confirm_passwod_dialog, container, false);

        Dialog dialog = getDialog();
        // requestFeature works only before the dialog receives its content, which DialogFragment
        // sets after onCreateView returns, so it must be called here. The transparent background
        // lets the layout draw its own edges.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close it, so it closes through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView msg = (TextView) view.findViewById(R.id.msg);
        TextView right = (TextView) view.findViewById(R.id.right);
        TextView left = (TextView) view.findViewById(R.id.left);
        EditText editTextCode = (EditText) view.findViewById(R.id.et_input);
        left.setText("取消");
        right.setText("确定");

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = editTextCode.getText().toString();
                // Empty input shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.equals("", code.trim())) {
                    // On a match the dialog closes first and then reports success; the listener
                    // may be null.
                    dismiss();
                    if (listener != null)
                        listener.onResult(true);
                } else {
                    // A mismatch clears the field and keeps the dialog open for another try.
                    editTextCode.setText("");
                    Toast.makeText(getContext(), "验证码有误", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, so the size and dim set afterwards apply to the window
        // that is showing.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Example: a screen 1080 px wide gives a dialog 864 px wide.
            int width = (int) (dm.widthPixels * 0.8);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            Window window = dialog.getWindow();
            final WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.2f;
            window.setAttributes(windowParams);
        }
    }

}
