/*
 * Lets the user write a message with a subject, a body and one of three types, and submits it
 * through FeedBackPresenter. The three type buttons act as a single choice: each one sets msgType,
 * highlights itself and clears the other two. resetForm returns to type 1 with the suggest button
 * highlighted. Submit checks both text fields first. onLoadResult shows the server's message and
 * clears the form on success, or shows a failure toast on a null result.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.FeedBackResponse;
import com.briverex.party.pingyao.presenter.FeedBackPresenter;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.ToastUtil;

public class LeaveMsgFragment extends LazyLoadFragment {
    @BindView(R.id.edit_subject)
    EditText subject;
    @BindView(R.id.edit_content)
    EditText content;
    @BindView(R.id.msg_type_suggest)
    TextView typeSuggest;
    @BindView(R.id.msg_type_assist)
    TextView typeAssist;
    @BindView(R.id.msg_type_feedback)
    TextView typeFeedBack;

    private FeedBackPresenter presenter;
    /**
     * Type value sent with the message: 1 from the suggest button (the default, matching the
     * highlight resetForm sets), 2 from feedback and 3 from assist.
     */
    private int msgType = 1;
    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void setLoadState(int loadState) {

    }

    @Override
    public void initViews(View view) {
        presenter = new FeedBackPresenter(this);
    }

    @Override
    public void loadData() {

    }
    @OnClick({R.id.bt_submit,R.id.bt_cancell,R.id.msg_type_feedback,R.id.msg_type_suggest,R.id.msg_type_assist})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.bt_submit:{
                // Each empty field stops the submit with a toast. The subject is checked before
                // the content, so only one toast shows per click.
                if(TextUtils.isEmpty(subject.getText().toString())){
                    ToastUtil.showToast(activity, "请输入主题");
                    break;
                }
                if(TextUtils.isEmpty(content.getText().toString())){
                    ToastUtil.showToast(activity, "请输入正文");
                    break;
                }
                // The user's id_card, name and contactWay go with the message. Without
                // AppConfig.partyInfo nothing is sent.
                if(AppConfig.partyInfo != null){
                presenter.submitFeedBackDetail(subject.getText().toString(),content.getText().toString(),msgType,AppConfig.partyInfo.id_card,AppConfig.partyInfo.name,AppConfig.partyInfo.contactWay);}
            }
            break;
            case R.id.bt_cancell:{
                resetForm();
            }
            break;
            case R.id.msg_type_feedback: {
                // Every type button updates the same three views: it gets the red rounded
                // background and white text, and the other two get no background and black text.
                msgType = 2;
                typeFeedBack.setBackgroundResource(R.drawable.bg_rounded_bt_color_red2);
                typeAssist.setBackground(null);
                typeSuggest.setBackground(null);
                typeFeedBack.setTextColor(Color.WHITE);
                typeAssist.setTextColor(Color.BLACK);
                typeSuggest.setTextColor(Color.BLACK);
            }

            break;
            case R.id.msg_type_assist: {
                msgType = 3;
                typeAssist.setBackgroundResource(R.drawable.bg_rounded_bt_color_red2);
                typeFeedBack.setBackground(null);
                typeSuggest.setBackground(null);
                typeAssist.setTextColor(Color.WHITE);
                typeFeedBack.setTextColor(Color.BLACK);
                typeSuggest.setTextColor(Color.BLACK);
            }

            break;
            case R.id.msg_type_suggest: {
                msgType = 1;
                typeSuggest.setBackgroundResource(R.drawable.bg_rounded_bt_color_red2);
                typeAssist.setBackground(null);
                typeFeedBack.setBackground(null);
                typeSuggest.setTextColor(Color.WHITE);
                typeAssist.setTextColor(Color.BLACK);
                typeFeedBack.setTextColor(Color.BLACK);
            }

            break;
        }
    }
    @Override
    public void onLoadResult(Object result) {
        // The cast accepts null, so a null result reaches the failure branch; a result of any
        // other type throws ClassCastException here.
        FeedBackResponse response = (FeedBackResponse)result;
        if (response != null) {
            ToastUtil.showToast(activity, response.msg);
            // The form is cleared only on success, so a failed submit keeps what the user typed.
            resetForm();
        }else{
            ToastUtil.showToast(activity, "提交失败");
        }

    }
    /**
     * Also run by the cancel button. It leaves the form as a fresh one with type 1 selected.
     */
    private void resetForm(){
        subject.setText("");
        content.setText("");
        typeSuggest.setBackgroundResource(R.drawable.bg_rounded_bt_color_red2);
        typeAssist.setBackground(null);
        typeFeedBack.setBackground(null);
        typeSuggest.setTextColor(Color.WHITE);
        typeAssist.setTextColor(Color.BLACK);
        typeFeedBack.setTextColor(Color.BLACK);
        msgType = 1;
    }
}
