/*
 * Lets the user change the account password. The form checks that the old password is given and
 * that the new one is 6 to 16 characters and typed the same twice. It then sends both, passed
 * through PasswordHasher.encrypt, with the access token. A null reply means no connection, ret 0
 * finishes the activity, and anything else shows a failure dialog.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.ui.ViewStyler;
import com.melsadex.join.homed.util.PasswordHasher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码: the old password and the new one (typed twice, 6 to 16 characters) go hashed to
 * account/user/adjust_pwd. Closes the screen when the server accepts them.
 */
public class ChangePwdFragment extends BaseFragment {
    /**
     * Context handed in by newInstance. It is a plain field, not an argument, so it is lost if the
     * system recreates the fragment, and changePassword then falls back to the activity.
     */
    private Context context;

    public static ChangePwdFragment newInstance(Context context) {
        ChangePwdFragment fragment = new ChangePwdFragment();
        fragment.context = context;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_pwd, container, false);
        TextView titleBack = (TextView) v.findViewById(R.id.title_back);
        ViewStyler.applyStyle(titleBack);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        ((TextView) v.findViewById(R.id.title_text)).setText("修改密码");
        final EditText oldEdit = (EditText) v.findViewById(R.id.old_password);
        final EditText newEdit = (EditText) v.findViewById(R.id.new_password);
        final EditText againEdit = (EditText) v.findViewById(R.id.new_password_again);
        v.findViewById(R.id.login_or_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passwords are not trimmed, so spaces count toward the length and must match in
                // the repeat.
                String oldPwd = oldEdit.getText().toString();
                String newPwd = newEdit.getText().toString();
                if (TextUtils.isEmpty(oldPwd)) {
                    showMessageDialog(getString(R.string.password_empty));
                } else if (newPwd.length() < 6 || newPwd.length() > 16) {
                    showMessageDialog(getString(R.string.invalid_password_length));
                } else if (!newPwd.equals(againEdit.getText().toString())) {
                    showMessageDialog(getString(R.string.invalid_repeat_password));
                } else {
                    changePassword(oldPwd, newPwd);
                }
            }
        });
        return v;
    }

    private void changePassword(String oldPwd, String newPwd) {
        // Covers a fragment made without newInstance or rebuilt by the system, where context is
        // null.
        if (context == null) {
            context = getActivity();
        }
        RequestParams params = new RequestParams();
        // Each value goes as a request parameter, not as a JSON body like the one the nickname
        // screen posts.
        params.put("accesstoken", AppConfig.accessToken);
        params.put("oldpwd", PasswordHasher.encrypt(oldPwd));
        params.put("newpwd", PasswordHasher.encrypt(newPwd));
        JSONApiHelper.callJSONAPI(context, JSONApiHelper.CallbackType.NoCache, AppConfig.accessServerUrl + "account/user/adjust_pwd", params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content == null) {
                    showMessageDialog("无法连接服务器, 请检查网络！");
                    return;
                }
                try {
                    // ret 0 is success and closes the activity; a nonzero ret or an unparsable
                    // reply falls through to the failure dialog.
                    if (new JSONObject(content).getInt("ret") == 0) {
                        getActivity().finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showMessageDialog("修改密码失败");
            }
        });
    }
}
