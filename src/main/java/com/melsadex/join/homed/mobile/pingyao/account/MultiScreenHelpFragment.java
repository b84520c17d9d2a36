/*
 * Shows whether the signed-in user's set-top box is online, with a fixed tip about being on the
 * same network. Each search fetches the online device list and picks a device that belongs to the
 * current user and has type "1" or "2". searchState records whether a search is running, found
 * nothing, or found a device. The refresh button only starts a new search in the last two states.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.OnlineDeviceHelper;
import com.melsadex.join.homed.ui.ViewStyler;

import java.util.List;

/**
 * 多屏互动帮助
 */
public class MultiScreenHelpFragment extends BaseFragment {

    public final String logTag = MultiScreenHelpFragment.class.getSimpleName();

    private TextView titleBack;
    private TextView titleText;

    /**
     * Filled in from the "name" argument in onCreateView and shown as the screen title.
     */
    private String title = "";
    // 0: searching, 1: not found, 2: device online
    private int searchState = 0;
    private TextView helpText;
    private ProgressBar progressBar;
    private TextView topText;
    private View refreshButton;

    private void initViews(View view) {
        titleBack = (TextView) view.findViewById(R.id.title_back);
        titleText = (TextView) view.findViewById(R.id.title_text);
        ViewStyler.applyStyle(titleBack);
        titleText.setText(title);

        helpText = (TextView) view.findViewById(R.id.text_color);
        // Renders the tip in two colours, with the network name in the second colour.
        helpText.setText(Html.fromHtml("<font  size='2' color='#333333'>手机、智能电视/电视机顶盒等网络连接确认连到同一网络，并且是</font><font  size='2' color='#114F9A'>广电网络</font>"));
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        topText = (TextView) view.findViewById(R.id.top_text);
        refreshButton = view.findViewById(R.id.flush);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while state is 0, so a second fetch is not started while one is
                // still running.
                if (searchState == 1 || searchState == 2)
                    searchDevices();
            }
        });

        searchDevices();
    }

    private void showOnlineDevice(RespDevList.Device device) {
        searchState = 2;
        progressBar.setVisibility(View.GONE);
        topText.setText("机顶盒已上线：" + device.user_name + "  " + device.getDevice_id());
    }

    public static MultiScreenHelpFragment newInstance(String title) {
        MultiScreenHelpFragment fragment = new MultiScreenHelpFragment();
        Bundle args = new Bundle();
        args.putString("name", title);
        fragment.setArguments(args);
        return fragment;
    }

    private void searchDevices() {
        // Without a signed-in user nothing is fetched and the state stays 0, so the refresh button
        // does nothing.
        if (AppConfig.loginState > 0) {
            showSearching();
            OnlineDeviceHelper.fetchOnlineDevices(new OnlineDeviceHelper.DeviceListCallback() {
                @Override
                public void onDevicesLoaded(List<RespDevList.Device> devices) {
                    if (devices != null && devices.size() > 0) {
                        RespDevList.Device device = null;
                        //获取当前用户的机顶盒设备
                        for (RespDevList.Device device1 : devices) {
                            // The loop does not stop at the first match. If two of the user's
                            // devices have type "1" or "2", the later one in the list is shown.
                            if (device1.getUser_id() == AppConfig.userId && (device1.getDevice_type().equals("1") || device1.getDevice_type().equals("2"))) {
                                device = device1;
                            }
                        }
                        if (device != null) {
                            showOnlineDevice(device);
                            return;
                        }
                    }

                    // Reached for a null list, an empty list, or a list with no matching device.
                    showNotFound();
                }
            });
        }
    }

    private void showSearching() {
        searchState = 0;
        progressBar.setVisibility(View.VISIBLE);
        topText.setText("正在搜索设备...");
    }

    private void showNotFound() {
        searchState = 1;
        progressBar.setVisibility(View.GONE);
        topText.setText("未搜索到电视设备，请重启机顶盒后重新搜索");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the key "name" that newInstance stores. Creating the fragment any other way leaves
        // the arguments null.
        title = getArguments().getString("name");
        View v = inflater.inflate(R.layout.fragment_multiscreenhelp, container, false);
        initViews(v);
        return v;
    }
}
