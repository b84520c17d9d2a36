/*
 * First step of password recovery. The user types a phone number or email account, which must not
 * be empty after trimming. The next step, FragmentFindPWD2, then takes this fragment's place in
 * the fragment_changeinfo container.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.ui.ViewStyler;

/**
 * 密码找回的第一步，输入账号: the account is handed to FragmentFindPWD2, which is put on the back
 * stack so its back button returns here.
 */
public class FragmentFindPWD1 extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_find_password1, container, false);
        TextView titleBack = (TextView) v.findViewById(R.id.title_back);
        ViewStyler.applyStyle(titleBack);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        ((TextView) v.findViewById(R.id.title_text)).setText("密码找回");
        final EditText accountEdit = (EditText) v.findViewById(R.id.input_account);
        // The hint is set in code, so it overrides any hint the layout gives the field.
        accountEdit.setHint("手机号/邮箱账号");
        v.findViewById(R.id.login_or_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming keeps stray spaces out of the account handed to the next step.
                String account = accountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    showMessageDialog("手机号/邮箱号不可为空");
                    return;
                }
                // replace swaps this fragment out, and addToBackStack lets a back press bring it
                // back with its view rebuilt. Without the back stack entry, back would skip this
                // step.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, FragmentFindPWD2.newInstance(account))
                        .addToBackStack(null).commit();
            }
        });
        return v;
    }
}
