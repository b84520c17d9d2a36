/*
 * Shows a prompt panel whose message and buttons depend on an integer prompt type, such as a login
 * request, a mobile data warning, a subscription offer or a retry after an error. The type comes
 * from the fragment arguments when the view is created and can be changed later with setType.
 * Button taps are passed to an optional listener with the type current at the time of the tap.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class RemindFragment extends BaseFragment {

    public static String TAG = "RemindFragment";

    /**
     * Puts the type in the arguments so onCreateView can read it back, including after the
     * fragment is recreated.
     */
    public static RemindFragment newInstance(int type) {
        RemindFragment fragment = new RemindFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both callbacks get the prompt type, so one listener can serve several prompts; the second
     * button is shown only for types 6 and 7.
     */
    public interface RemindActionListener {
        void onPrimaryClick(int remindType);
        void onSecondaryClick(int remindType);
    }

    /**
     * May be null, in which case button taps are ignored.
     */
    private RemindActionListener listener;

    public void setListener(RemindActionListener listener) {
        this.listener = listener;
    }

    private TextView topText;
    private TextView bottomText;
    private TextView button;
    private TextView button2;

    /**
     * refreshContent runs here, after the four views are looked up, because it writes to them.
     */
    public void bindViews(View mainView) {
        topText = (TextView) mainView.findViewById(R.id.remind_toptext);
        bottomText = (TextView) mainView.findViewById(R.id.remind_bottomtext);
        button = (TextView) mainView.findViewById(R.id.remind_button);
        button2 = (TextView) mainView.findViewById(R.id.remind_button2);

        refreshContent();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The type field is read when the button is tapped, so a later setType changes
                    // what the listener receives.
                    listener.onPrimaryClick(type);
                }
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSecondaryClick(type);
                }
            }
        });
    }

    private int type = 1;

    /**
     * Requires bindViews to have run first, since refreshContent writes to the bound views.
     */
    public void setType(int type) {
        this.type = type;

        refreshContent();
    }

    /**
     * Each case sets only the views it mentions, so colours, button2 visibility and bottomText
     * state left by an earlier type stay in place. A type outside 1 to 7 leaves all text
     * unchanged.
     */
    void refreshContent() {
        switch (type) {
            case 1:
                topText.setText("本片登录才能观看，立即登录即可观看本视频");
                button.setText("立即登录");
                bottomText.setVisibility(View.INVISIBLE);
                break;
            case 2:
                topText.setText("尊敬的用户你正在使用非WIFI网络，\n播放将产生流量费用");
                button.setText("继续播放");
                bottomText.setVisibility(View.INVISIBLE);
                break;
            case 3:
                topText.setText("本片为付费视频，订阅后可继续观看");
                button.setText("订阅");
                button.setTextColor(getResources().getColor(R.color.white));
                button.setBackgroundColor(getResources().getColor(R.color.red));
                bottomText.setVisibility(View.GONE);
                break;
            // Type 6 leaves bottomText as it is, while type 7 makes it visible with a member login
            // hint.
            case 6:
                topText.setText("请问是否购买免除广告套餐");
                button.setText("订阅");
                button.setTextColor(getResources().getColor(R.color.white));
                button.setBackgroundColor(getResources().getColor(R.color.red));

                button2.setVisibility(View.VISIBLE);
                button2.setText("取消");
                button2.setTextColor(getResources().getColor(R.color.white));
                button2.setBackgroundColor(getResources().getColor(R.color.red));
                break;
            case 7:
                topText.setText("请问是否购买时移套餐");
                button.setText("订阅");
                button.setTextColor(getResources().getColor(R.color.white));
                button.setBackgroundColor(getResources().getColor(R.color.red));
                bottomText.setVisibility(View.VISIBLE);
                bottomText.setText("如你已是会员，请立即登录同步会员特权");

                button2.setVisibility(View.VISIBLE);
                button2.setText("取消");
                button2.setTextColor(getResources().getColor(R.color.white));
                button2.setBackgroundColor(getResources().getColor(R.color.red));
                break;
            case 5:
                topText.setText("播放异常，请刷新重试");
                button.setText("刷新重试");
                bottomText.setVisibility(View.INVISIBLE);
                break;
            case 4:
                topText.setText("网络不太给力，请稍后重试");
                button.setText("刷新重试");
                bottomText.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument replaces the default type of 1 before bindViews first calls refreshContent.
        type = getArguments().getInt("type");
        final View mainView = inflater.inflate(R.layout.fragment_remind, container, false);
        bindViews(mainView);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
