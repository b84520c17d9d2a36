/*
 * Lets the user rename themselves or a family member. The fragment reads its arguments when its
 * view is built and checks that the trimmed nickname is not empty. It then posts a UTF-8 JSON body
 * with the access token. A reply with ret 0 finishes the hosting activity; any other reply, or one
 * that isn't JSON, shows a failure dialog.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.http.HttpPoster;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.ui.ViewStyler;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.UnsupportedCharsetException;

/**
 * 修改昵称: posts the new nickname to account/user/adjust_info; for a family member ("member"
 * true) the member's user id goes with it. Closes the screen when the server accepts it.
 */
public class ChangeNickFragment extends BaseFragment {
    private boolean member;
    private String userId;

    /**
     * Arguments go in a Bundle so they survive the fragment being recreated, and onCreateView
     * reads them back into the fields.
     */
    public static ChangeNickFragment newInstance(boolean member, String userid) {
        ChangeNickFragment fragment = new ChangeNickFragment();
        Bundle args = new Bundle();
        args.putBoolean("member", member);
        args.putString("userid", userid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        member = getArguments().getBoolean("member");
        userId = getArguments().getString("userid");
        View v = inflater.inflate(R.layout.fragment_change_nick, container, false);
        TextView titleBack = (TextView) v.findViewById(R.id.title_back);
        ViewStyler.applyStyle(titleBack);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        ((TextView) v.findViewById(R.id.title_text)).setText("修改昵称");
        final EditText nickEdit = (EditText) v.findViewById(R.id.input_nickname);
        v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Surrounding spaces are dropped first, so a nickname made only of spaces counts
                // as empty.
                String nickname = nickEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    showMessageDialog("昵称不能为空");
                    return;
                }
                saveNickname(nickname);
            }
        });
        return v;
    }

    private void saveNickname(String nickname) {
        JSONObject body = new JSONObject();
        StringEntity entity = null;
        try {
            body.put("accesstoken", AppConfig.accessToken);
            body.put("nickname", nickname);
            // userid is added only for a family member whose id is not empty, as a number parsed
            // from the string argument.
            if (member && !TextUtils.isEmpty(userId)) {
                body.put("userid", Long.parseLong(userId));
            }
            // The body is encoded as UTF-8 so Chinese nicknames reach the server intact.
            entity = new StringEntity(body.toString(), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        new HttpPoster().post(getActivity(), AppConfig.accessServerUrl + "account/user/adjust_info", entity, "text/html", new ApiCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    // ret 0 is success, and finishing the activity closes the whole screen, not
                    // just this fragment.
                    if (new JSONObject(content).getInt("ret") == 0) {
                        getActivity().finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached both for a nonzero ret and for a reply that fails to parse.
                showMessageDialog("修改失败！");
            }
        });
    }
}
