/*
 * Shows one channel's program schedule in a full-screen translucent dialog and lets the user play,
 * reserve, or cancel reservations for its events. On each resume it requests the channel's events
 * for a time window, drops some entries, and hands the rest to an inner adapter that colors each
 * row by status. Row clicks start chains of JSON API calls. Their callbacks change the item's
 * reservation flag, redraw the list, and then refresh the application-wide next reservation
 * through loadNextOrder. The channel id from the arguments and a single conflict dialog are the
 * state these callbacks share.
 */
package com.melsadex.join.homed.mobile.pingyao.videoviewfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.widget.BaseListAdapter;

import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.utils.TimeFormatter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramSwitchFragment extends DialogFragment {
    public static String TAG = "ProgramSwitchFragment";

    private View spaceView;
    private ListView listView;

    /**
     * Read from the "id" argument in onCreateView. When it is null, loadEventList returns without
     * loading anything. Otherwise it is sent unchanged as chnlid in event-list, set_order and
     * cancel_order requests for this channel.
     */
    private String channelId;

    /**
     * Keeps the reservation-conflict dialog so a second one is not opened while the first is
     * showing, and so the dialog's own buttons can dismiss it.
     */
    private Dialog orderDialog = null;

    /**
     * Bound to the empty area around the list in bindViews, so tapping outside the schedule closes
     * the dialog.
     */
    View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    /**
     * Asks for the first two reservations starting from the current time, with ForceUpdate. It
     * stores in MobileApplication the first one that begins more than orderLeadTime from now. A
     * null response, an empty list, or no qualifying order leaves the stored next order as it was.
     */
    private void loadNextOrder() {
        long time = TimeFormatter.getCurrentTime() ;
        String url = AppConfig.serverUrl
                + "media/event/get_order_list?accesstoken=" + AppConfig.accessToken
                + "&pageidx=1&pagenum=2&starttime="+time;
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate,
                url, null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response == null) {
                            return;
                        }
                        OrderListObject result = new GsonBuilder().create().fromJson(response, OrderListObject.class);
                        // Gson gives a null list when the field is absent, so null and empty are
                        // both treated as "nothing to store".
                        if (result.getOrderInfoList() == null || result.getOrderInfoList().size() <= 0)
                            return;
                        // pass on the first order that starts later than the lead time
                        for(final OrderListObject.OrderInfo orderInfo:result.getOrderInfoList()) {
                            // For example, with orderLeadTime 300 and the current time 1000, an
                            // order at 1200 gives 200 and is skipped, while one at 1400 gives 400
                            // and is stored. The loop then stops.
                            if (orderInfo.getStart_time() - TimeFormatter.getCurrentTime() > AppConfig.orderLeadTime) {
                                MobileApplication.instance.setNextOrder(orderInfo);
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * Must run before showEvents, because showEvents uses listView to attach the adapter.
     */
    private void bindViews(View view) {
        spaceView = view.findViewById(R.id.channelswitch_space);
        spaceView.setOnClickListener(dismissListener);
        listView = (ListView) view.findViewById(R.id.channelswitch_listview);
    }

    /**
     * A new adapter replaces the old one on every load, so rows always reflect the latest server
     * response.
     */
    private void showEvents(List<EventListObject.EventListItem> eventListItems) {
        listView.setAdapter(new ProgramAdapter(getActivity(), eventListItems));
    }

    /**
     * Requests up to 100 events (page 1) for channelId between the bounds given by
     * TimeFormatter.getDayTime(0) and getDayTime(1). It then filters the result and shows it.
     * Nothing is cleared on a null response, so the previous list stays visible.
     */
    private void loadEventList() {
        if (channelId == null){
            return;
        }
        // end_time is captured here and reused inside the callback as the upper limit for
        // filtering, so the filter matches the window that was requested.
        Long start_time = TimeFormatter.getDayTime(0);
        Long end_time = TimeFormatter.getDayTime(1);
        String url = AppConfig.serverUrl + "media/event/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("pageidx", "1");
        params.put("pagenum", "100");
        params.put("chnlid", channelId);
        params.put("repeat", "1");
        params.put("starttime", "" + start_time);
        params.put("endtime", "" + end_time);
        JSONApiHelper
                .callJSONAPI(MobileApplication.instance,
                        JSONApiHelper.CallbackType.ForceUpdate, url, params,
                        new JSONApiHelper.StringResponseListener() {

                            @Override
                            public void onResponse(String response) {
                                if (response == null) {
                                    return;
                                }
                                EventListObject result = new GsonBuilder()
                                        .create().fromJson(response,
                                                EventListObject.class);
                                // A missing event list ends the callback before the adapter is
                                // touched.
                                if (result.getEvent_list() == null
                                        || result.getEvent_list().size() < 0)
                                    return;

                                List<EventListObject.EventListItem> eventlist = result.getEvent_list();
                                List<EventListObject.EventListItem> eventListItems = new ArrayList<EventListObject.EventListItem>();
                                // Collects the entries to drop: events with status "-1" and events
                                // starting after end_time. Every other event is kept.
                                for (EventListObject.EventListItem listItem : eventlist) {
                                    if (listItem.getStatus().equals("-1")) {
                                        eventListItems.add(listItem);
                                        continue;
                                    }
                                    if (listItem.getStart_time() > end_time) {
                                        eventListItems.add(listItem);
                                        continue;
                                    }

                                }
                                // Removes the collected entries from the parsed list in place, and
                                // that same list becomes the adapter's data.
                                eventlist.removeAll(eventListItems);
                                showEvents(eventlist);
                            }
                        });
    }

    /**
     * Delegates to DialogFragment.dismiss; dismissListener calls it when the surrounding space is
     * tapped.
     */
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle has to come before the dialog is built, so it runs ahead of super.onCreate to
        // get an untitled, translucent, full-screen window.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment must be created with an arguments Bundle; without an "id" entry, channelId
        // stays null and no schedule loads.
        channelId = getArguments().getString("id", null);

        View layout = inflater.inflate(R.layout.frag_channel_switch,
                container, false);

        bindViews(layout);

        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The list reloads on every resume, so reservation changes made elsewhere show up when the
        // dialog returns to the foreground.
        loadEventList();
        super.onResume();
    }

    /**
     * Binds EventListItem rows and handles row clicks. Reservation actions update the clicked item
     * in place and call notifyDataSetChanged instead of reloading the whole schedule.
     */
    class ProgramAdapter extends BaseListAdapter<EventListObject.EventListItem> {
        public ProgramAdapter(Context context, List<EventListObject.EventListItem> arr) {
            // getView inflates its own row layout, so the 0 resource id passed here is never read
            // in this class.
            super(context, 0, arr);
        }

        /**
         * Caches the two text views of a row so recycled rows skip findViewById.
         */
        class ViewHolder{
            TextView titleView;
            TextView timeView;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row already carries its ViewHolder as its tag; only a new row is inflated
            // and tagged.
            if(convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_channel_switch, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.channelswitch_name);
                holder.timeView = (TextView)convertView.findViewById(R.id.playicon);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final EventListObject.EventListItem item = getItem(position);
            holder.titleView.setText(item.getEvent_name());
            String startTime = TimeFormatter.formatTime(item.getStart_time());
            String endTime = TimeFormatter.formatTime(item.getEnd_time());
            holder.timeView.setText(startTime + "-" + endTime);

            // The time range is read back so a status label can be appended after it with two
            // tabs.
            String timeText = holder.timeView.getText().toString();
            // Status "0" is drawn in light green and labelled as currently playing. Status "1" is
            // white when not reserved, or red with a reserved label. Status "-1" is gray with an
            // already-played label. Any other status keeps whatever colors the recycled row last
            // had.
            if(item.getStatus().equals("0")){
                holder.titleView.setTextColor(getResources().getColor(R.color.lightgreen));
                holder.timeView.setTextColor(getResources().getColor(R.color.lightgreen));
                holder.timeView.setText(timeText + "\t\t正在播放");
            }else if(item.getStatus().equals("1")){
                // A negative is_order means not reserved. The click handlers set it to -1 after a
                // successful cancel and to 1 after a successful reservation.
                if(item.getIs_order() < 0){
                    holder.titleView.setTextColor(getResources().getColor(R.color.white));
                    holder.timeView.setTextColor(getResources().getColor(R.color.white));
                }else {
                    holder.titleView.setTextColor(getResources().getColor(R.color.red));
                    holder.timeView.setTextColor(getResources().getColor(R.color.red));
                    holder.timeView.setText(timeText + "\t\t已预约");
                }
            }else if(item.getStatus().equals("-1")){
                holder.titleView.setTextColor(getResources().getColor(R.color.gray));
                holder.timeView.setTextColor(getResources().getColor(R.color.gray));
                holder.timeView.setText(timeText + "\t\t已播放");
            }

            // A new listener is attached on every bind so that a recycled row acts on the item it
            // currently shows, not on the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A played event opens VideoView_Movie with its event id as "vodid", its
                    // series id, and type 3. The hosting activity is then finished.
                    if (item.getStatus().equals("-1")) {
                        Intent intent = new Intent(getActivity(), VideoView_Movie.class);
                        intent.putExtra("vodid", item.getEvent_id());
                        intent.putExtra("series_id", item.getSeries_id());
                        intent.putExtra("type", 3);
                        startActivity(intent);
                        getActivity().finish();
                    }else if(item.getStatus().equals("1")){
                        // Already reserved, so the click cancels the reservation for this channel,
                        // event and start time.
                        if(item.getIs_order() >= 0){
                                // 取消预约
                            String cancel = AppConfig.serverUrl + "media/event/cancel_order?accesstoken=" + AppConfig.accessToken + "&chnlid=" + channelId + "&eventid=" + item.getEvent_id()
                                    + "&ordertime=" + item.getStart_time();

                            // NoCache is used so the cancellation always reaches the server.
                            // Toasts use the application context rather than the activity.
                            JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, cancel, null, new JSONApiHelper.StringResponseListener() {
                                @Override
                                public void onResponse(String response) {

                                    if ( response == null){
                                        Toast.makeText(MobileApplication.instance,"操作失败",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        int ret = json.getInt("ret");
                                        if ( ret == 0){
                                            // Only a ret of 0 counts as success. The row turns
                                            // white and loses its label, and the stored next order
                                            // is recalculated.
                                            item.setIs_order(-1);

                                            notifyDataSetChanged();
                                            loadNextOrder();
                                        }else{
                                            Toast.makeText(MobileApplication.instance,"操作失败",Toast.LENGTH_SHORT).show();
                                        }
                                    }catch (JSONException ex) {
                                        Toast.makeText(MobileApplication.instance,"操作失败",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else{
                            // An event starting within orderLeadTime of now cannot be reserved.
                            // For example, with a lead time of 300, a start 200 away is rejected
                            // with a toast.
                            if(item.getStart_time() - TimeFormatter.getCurrentTime() <= AppConfig.orderLeadTime){
                                Toast.makeText(getActivity(), "节目即将播放，不能预定", Toast.LENGTH_SHORT).show();
                            } else {
                                    // Truncates the start time to a multiple of 60. For example,
                                    // 1000 becomes 960, so any order starting in the same minute
                                    // compares equal.
                                    final long minuteStart = (item.getStart_time() / 60) * 60;
                                // Fetches up to 10 orders starting at that minute to check whether
                                // another reservation already occupies it.
                                String getOrder = AppConfig.serverUrl + "media/event/get_order_list?accesstoken=" + AppConfig.accessToken + "&pageidx=1&pagenum=10&starttime=" + minuteStart;

                                JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, getOrder, null, new JSONApiHelper.StringResponseListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        if (response == null) {
                                            Toast.makeText(MobileApplication.instance, "操作失败,请检查网络", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        OrderListObject result = new GsonBuilder().create().fromJson(response, OrderListObject.class);
                                        // No orders, or a first order whose truncated start
                                        // differs from minuteStart, means there is no conflict. In
                                        // that case the event is reserved directly.
                                        if (result.getOrderInfoList() == null || result.getOrderInfoList().size() <= 0 || ((result.getOrderInfoList().get(0).getStart_time() / 60) * 60) != minuteStart) {
                                            // 直接预约
                                            String order = AppConfig.serverUrl + "media/event/set_order?accesstoken=" + AppConfig.accessToken + "&chnlid=" + channelId + "&eventid=" + item.getEvent_id() + "&ordertime=" + item.getStart_time();

                                            JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, order, null, new JSONApiHelper.StringResponseListener() {
                                                @Override
                                                public void onResponse(String response) {
                                                    if (response == null) {
                                                        Toast.makeText(MobileApplication.instance, "操作失败,请检查网络", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    try {
                                                        JSONObject json = new JSONObject(response);
                                                        int ret = json.getInt("ret");
                                                        if (ret == 0) {
                                                            // Marks the item reserved so the next redraw shows
                                                            // it red with the reserved label.
                                                            item.setIs_order(1);

                                                            notifyDataSetChanged();
                                                            loadNextOrder();
                                                        }else{
                                                            Toast.makeText(MobileApplication.instance, "操作失败", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }catch (JSONException e) {
                                                        Toast.makeText(MobileApplication.instance, "操作失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        } else{
                                            // Only the first returned order is treated as the
                                            // conflicting one.
                                            final OrderListObject.OrderInfo info = result.getOrderInfoList().get(0);
                                            // If the conflicting order is this same event, it is
                                            // already reserved and nothing is done.
                                            if ( info.getEvent_id().equals(item.getEvent_id())) {
                                                return;
                                            }

                                            // Ignores the click while a previous conflict dialog
                                            // is still on screen, so two replacement flows cannot
                                            // run at once.
                                            if(orderDialog != null && orderDialog.isShowing()) {
                                                return;
                                            }

                                            // 询问用户是否替换？

                                            LayoutInflater mInflater = LayoutInflater.from(MobileApplication.instance);
                                            View dialogView = mInflater.inflate(R.layout.dialog_order, null);
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            builder.setView(dialogView);
                                            // The dialog can only be closed with its two buttons.
                                            builder.setCancelable(false);
                                            orderDialog = builder.create();

                                            orderDialog.getWindow().setType(2003);
                                            orderDialog.show();
                                            // The question names both the new event and the
                                            // existing one with its channel, so the user sees what
                                            // will be replaced.
                                            String content = "是否用 " +item.getEvent_name()+" 替换掉   "+ info.getEvent_name() + "(" + info.getChnl_name() + ")" + " ?";

                                            ((TextView) dialogView.findViewById(R.id.dialog_time)).setText(TimeFormatter.formatTime(item.getStart_time()));
                                            ((TextView) dialogView.findViewById(R.id.dialog_channel)).setText("预约节目冲突");
                                            ((TextView) dialogView.findViewById(R.id.dialog_content)).setText(content);

                                            ((TextView) dialogView.findViewById(R.id.dialog_yes)).setText("替换");
                                            ((TextView) dialogView.findViewById(R.id.dialog_no)).setText("取消");

                                            ((TextView) dialogView.findViewById(R.id.dialog_yes)).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Cancels the conflicting order using its own
                                                    // channel id, which may differ from channelId.
                                                    String cancel = AppConfig.serverUrl + "media/event/cancel_order?accesstoken=" + AppConfig.accessToken + "&chnlid=" + info.getChnl_id() + "&eventid=" + info.getEvent_id()
                                                            + "&ordertime=" + info.getStart_time();
                                                    JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, cancel, null, new JSONApiHelper.StringResponseListener() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                            if ( response == null){
                                                                Toast.makeText(MobileApplication.instance,"替换失败,请检查网络",Toast.LENGTH_SHORT).show();
                                                                return;
                                                            }
                                                            try {
                                                                JSONObject json = new JSONObject(response);
                                                                int ret = json.getInt("ret");
                                                                if ( ret == 0){
                                                                    // The new reservation is sent only after the cancel
                                                                    // returns ret 0. If the cancel fails, the old
                                                                    // reservation stays and a failure toast is shown.
                                                                    String order = AppConfig.serverUrl + "media/event/set_order?accesstoken=" + AppConfig.accessToken + "&chnlid=" + channelId + "&eventid=" + item.getEvent_id() + "&ordertime=" + item.getStart_time();

                                                                    JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, order, null, new JSONApiHelper.StringResponseListener() {
                                                                        @Override
                                                                        public void onResponse(String response) {
                                                                            if (response == null) {
                                                                                Toast.makeText(MobileApplication.instance, "替换失败,请检查网络", Toast.LENGTH_SHORT).show();
                                                                                return;
                                                                            }
                                                                            try {
                                                                                JSONObject json = new JSONObject(response);
                                                                                int ret = json.getInt("ret");
                                                                                if ( ret == 0){
                                                                                    Toast.makeText(MobileApplication.instance,"替换成功",Toast.LENGTH_SHORT).show();

                                                                                    // Marks the item reserved only after both calls
                                                                                    // succeed, then redraws and recalculates the stored
                                                                                    // next order.
                                                                                    item.setIs_order(1);

                                                                                   notifyDataSetChanged();
                                                                                    loadNextOrder();
                                                                                }else{
                                                                                    Toast.makeText(MobileApplication.instance,"替换失败",Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            }catch (JSONException ex) {
                                                                                Toast.makeText(MobileApplication.instance,"替换失败",Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });
                                                                }else{
                                                                    Toast.makeText(MobileApplication.instance,"替换失败",Toast.LENGTH_SHORT).show();
                                                                }
                                                            }catch (JSONException ex) {
                                                                Toast.makeText(MobileApplication.instance,"替换失败66666",Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                                    // The dialog closes as soon as the cancel request is
                                                    // issued, without waiting for the response. The
                                                    // outcome is reported only through toasts.
                                                    orderDialog.dismiss();
                                                }
                                            });
                                            ((TextView) dialogView.findViewById(R.id.dialog_no)).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Declining closes the dialog and leaves both
                                                    // reservations untouched.
                                                    orderDialog.dismiss();
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
            // The same row view is returned, whether it was freshly inflated or recycled, now
            // rebound to the item at this position.
            return convertView;
        }
    }
}
