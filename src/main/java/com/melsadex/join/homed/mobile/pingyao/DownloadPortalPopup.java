/*
 * Shows a full-screen popup where the user ticks episodes of one series and queues them for
 * download at a chosen quality. The constructor inflates the layout and calls initViews. initViews
 * wires the quality, select-all, confirm, "more" and back controls, then calls loadAdapter.
 * loadAdapter marks every episode unselected and attaches a grid adapter when sourceType is 3, or
 * a list adapter otherwise. Both adapters and the button handlers share selectedVideos and
 * selectedCount, keyed by video id, and each change is followed by updateConfirmButton and a
 * data-set refresh so rows redraw. Confirming hands each selected id to PlayUrlLoader with
 * currentRate, adds the count to the shown task number, clears the selection and dismisses.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melsadex.android.widget.BaseGridAdapter;
import cn.melsadex.android.widget.BaseListAdapter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.pingyao.widget.autoscale.AutofitTextView;
import com.melsadex.join.homed.playback.DownloadManager;
import com.melsadex.join.homed.playback.PlayUrlLoader;
import com.melsadex.join.homed.util.ViewStyler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadPortalPopup extends PopupWindow {
    private MovieDownloadAdapter movieAdapter;
    private LookbackDownloadAdapter lookbackAdapter;
    /**
     * RATE_KEYS and RATE_LABELS are parallel lists: a key's label sits at the same index, so "hd"
     * at index 2 maps to 高清.
     */
    public static final List<String> RATE_KEYS = Arrays.asList("normal", "shd", "hd", "sd", "ld");
    public static final List<String> RATE_LABELS = Arrays.asList("原画", "超清", "高清", "标清", "流畅");
    View contentView;
    Activity activity;
    List<String> availableRates;
    String currentRate;
    int sourceType;
    /**
     * A value of 3 sends confirmed items to downloadEvent and any other value to downloadVideo;
     * the constructor always overwrites this default.
     */
    int downloadType = 2;//视频下载类型
    TextView rateIcon;
    TextView rateText;
    TextView moreCount;
    ListView listView;
    TextView sureButton, allButton;
    View rateLayout;
    SeriesInfoListObject seriesInfo;
    /**
     * Maps video id to whether that episode is ticked. loadAdapter writes a false entry for every
     * episode before any row is drawn, so the adapters and the confirm handler find an entry for
     * each id. selectedCount tracks how many entries are true and drives the confirm button text
     * and state.
     */
    private Map<String, Boolean> selectedVideos = new HashMap<>();
    private int selectedCount = 0;

    public DownloadPortalPopup(Activity activity, List<String> availableRates, String currentRate, int sourceType, int downloadType, SeriesInfoListObject info) {
        this.activity = activity;
        this.availableRates = availableRates;
        this.currentRate = currentRate;
        this.sourceType = sourceType;
        this.downloadType = downloadType;
        this.seriesInfo = info;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_download_portal, null);

        // 设置弹窗的View
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        // PopupWindow relies on a background drawable to receive touches outside its content, so
        // together with setOutsideTouchable(true) a tap outside dismisses the popup.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        initViews();
    }

    private void initViews() {
        // Views are looked up before their handlers are attached. loadAdapter runs last because it
        // calls updateConfirmButton, which needs sureButton already found.
        ViewStyler.applyIconFont((TextView) contentView.findViewById(R.id.back));
        rateIcon = (TextView) contentView.findViewById(R.id.rate_icon);
        rateText = (TextView) contentView.findViewById(R.id.rate_text);
        ViewStyler.applyIconFont(rateIcon);
        ViewStyler.applyIconFont((TextView) contentView.findViewById(R.id.more_icon));
        moreCount = (TextView) contentView.findViewById(R.id.more_count);
        // Needs moreCount assigned on the line above, since it writes the task count into it.
        updateDownloadCount();
        listView = (ListView) contentView.findViewById(R.id.listview);
        rateLayout = contentView.findViewById(R.id.linear_rate);

        TextView shdView = (TextView) contentView.findViewById(R.id.shd);
        TextView hdView = (TextView) contentView.findViewById(R.id.hd);
        TextView sdView = (TextView) contentView.findViewById(R.id.sd);
        TextView ldView = (TextView) contentView.findViewById(R.id.ld);
        shdView.setOnClickListener(rateSelectListener);
        hdView.setOnClickListener(rateSelectListener);
        sdView.setOnClickListener(rateSelectListener);
        ldView.setOnClickListener(rateSelectListener);
        // Only quality options whose keys appear in availableRates are made visible; "normal" has
        // no option view here, and a null list leaves all four untouched.
        if (availableRates != null) {
            if (availableRates.contains("shd")) {
                shdView.setVisibility(View.VISIBLE);
            }
            if (availableRates.contains("hd")) {
                hdView.setVisibility(View.VISIBLE);
            }
            if (availableRates.contains("sd")) {
                sdView.setVisibility(View.VISIBLE);
            }
            if (availableRates.contains("ld")) {
                ldView.setVisibility(View.VISIBLE);
            }
        }
        sureButton = (TextView) contentView.findViewById(R.id.sure);
        allButton = (TextView) contentView.findViewById(R.id.all);
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag "none" means select-all is not active. Selecting all skips episodes that
                // already have a download task and ones already ticked, so selectedCount is not
                // counted twice. For example, with 10 episodes, 3 with tasks and 2 already ticked,
                // the count rises by 5 to 7.
                if (allButton.getTag().toString().equals("none")) {
                    for (SeriesInfoListObject.SeriesInfoListItem item : seriesInfo.getVideo_list()) {
                        // 只统计尚未下载且尚未选中的项
                        if (DownloadManager.getInstance().findTask(Long.parseLong(item.getVideo_id())) == null
                                && !Boolean.TRUE.equals(selectedVideos.get(item.getVideo_id()))) {
                            selectedVideos.put(item.getVideo_id(), true);
                            selectedCount++;
                        }
                    }
                    allButton.setTag("all");
                    allButton.setText("取消全选");
                } else {
                    // Deselecting clears every entry, including episodes ticked one by one, so the
                    // count can safely drop straight to zero.
                    for (SeriesInfoListObject.SeriesInfoListItem item : seriesInfo.getVideo_list()) {
                        selectedVideos.put(item.getVideo_id(), false);
                    }
                    selectedCount = 0;
                    allButton.setTag("none");
                    allButton.setText("全选");
                }
                updateConfirmButton();
                // Only the adapter matching sourceType was created, so only that one is refreshed.
                if (sourceType == 3 && lookbackAdapter != null) {
                    lookbackAdapter.notifyDataSetChanged();
                } else if (sourceType != 3 && movieAdapter != null) {
                    movieAdapter.notifyDataSetChanged();
                }
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {//确认缓存
            @Override
            public void onClick(View v) {

                // Each episode is checked against the map, and selected ids are sent with the rate
                // chosen at the moment of confirming.
                if (downloadType == 3) {
                    for (SeriesInfoListObject.SeriesInfoListItem item : seriesInfo.getVideo_list()) {
                        if (selectedVideos.get(item.getVideo_id())) {
                            PlayUrlLoader.getInstance().downloadEvent(item.getVideo_id(), currentRate);
                        }
                    }
                } else {
                    for (SeriesInfoListObject.SeriesInfoListItem item : seriesInfo.getVideo_list()) {
                        if (selectedVideos.get(item.getVideo_id())) {
                            PlayUrlLoader.getInstance().downloadVideo(item.getVideo_id(), currentRate);
                        }
                    }
                }
                // moreCount holds the number of unfinished tasks, and the new selection is added
                // to it without rescanning the tasks, e.g. 4 shown plus 3 selected becomes 7. This
                // must run before the reset below sets selectedCount to 0.
                int count = Integer.parseInt(moreCount.getText().toString());//获取原来的数字，然后再加上重新设置了
                moreCount.setText(count + selectedCount + "");

                // Clearing the selection, the select-all tag and the button state keeps the rows
                // and button consistent with the empty map before dismissing.
                for (SeriesInfoListObject.SeriesInfoListItem item : seriesInfo.getVideo_list()) {
                    selectedVideos.put(item.getVideo_id(), false);
                }
                selectedCount = 0;
                allButton.setTag("none");
                allButton.setText("全选");
                updateConfirmButton();

                if (sourceType == 3 && lookbackAdapter != null) {
                    lookbackAdapter.notifyDataSetChanged();
                } else if (sourceType != 3 && movieAdapter != null) {
                    movieAdapter.notifyDataSetChanged();
                }

                dismiss();
            }
        });
        // The toggle that opens the quality panel is offered only when there is more than one
        // quality; otherwise the icon is removed from the layout.
        if (availableRates != null && availableRates.size() > 1) {//如果有多种清晰度选项
            rateIcon.setOnClickListener(rateToggleListener);
        } else {
            rateIcon.setVisibility(View.GONE);
        }
        // The label comes from currentRate's index, e.g. "sd" is at index 3, giving 标清.
        rateText.setText(RATE_LABELS.get(RATE_KEYS.indexOf(currentRate)));
        ((TextView) contentView.findViewById(R.id.more_icon)).setOnClickListener(moreClickListener);
        ((TextView) contentView.findViewById(R.id.more_text)).setOnClickListener(moreClickListener);
        moreCount.setOnClickListener(moreClickListener);
        ((TextView) contentView.findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        loadAdapter();
    }

    /**
     * Resets every episode to unselected and the count to zero before the adapter is created, so
     * each row bound afterwards finds an entry in selectedVideos.
     */
    private void loadAdapter() {
        for (SeriesInfoListObject.SeriesInfoListItem item : seriesInfo.getVideo_list()) {
            selectedVideos.put(item.getVideo_id(), false);
        }
        selectedCount = 0;
        updateConfirmButton();
        if (sourceType == 3) {
            listView.setAdapter(lookbackAdapter = new LookbackDownloadAdapter(activity, seriesInfo.getVideo_list()));
        } else {
            listView.setAdapter(movieAdapter = new MovieDownloadAdapter(activity, seriesInfo.getVideo_list()));
        }
    }


    /**
     * Shows or hides the quality option panel on each tap.
     */
    View.OnClickListener rateToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rateLayout.getVisibility() == View.VISIBLE) {
                rateLayout.setVisibility(View.GONE);
            } else {
                rateLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens MyHomeActivity with type 103; the popup itself stays open.
            Intent intent = new Intent(activity, MyHomeActivity.class);
            intent.putExtra("type", 103);
            activity.startActivity(intent);
        }
    };

    View.OnClickListener rateSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each quality option's tag holds its rate key. Picking the current rate does nothing;
            // otherwise the new key only changes the label and the rate used by a later confirm,
            // and the panel stays open.
            if (currentRate.equals(v.getTag().toString())) {
                return;
            }
            currentRate = v.getTag().toString();
            rateText.setText(RATE_LABELS.get(RATE_KEYS.indexOf(currentRate)));
        }
    };

    /**
     * Grid adapter used when sourceType is 3; each cell shows the episode's series index and a
     * status icon.
     */
    class LookbackDownloadAdapter extends BaseGridAdapter<SeriesInfoListObject.SeriesInfoListItem> {

        public LookbackDownloadAdapter(Activity activity, List<SeriesInfoListObject.SeriesInfoListItem> downloadList) {
            super(activity, 5);
            setData(downloadList);
        }

        @Override
        protected View getItemView(View convertView, int position, final SeriesInfoListObject.SeriesInfoListItem item, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lookback_download, parent, false);
            }
            // Recycled views may still be clickable from an earlier row, so clickability is reset
            // here and turned back on only for rows without a download task.
            convertView.setClickable(false);
            TextView epizodeView = (TextView) convertView.findViewById(R.id.epizode);
            final TextView iconView = (TextView) convertView.findViewById(R.id.icon);
            ViewStyler.applyIconFont(iconView);
            epizodeView.setText(item.getSeries_idx());
            // A task in state 2 gets the downloaded icon in gray, which is also the state
            // updateDownloadCount leaves out; any other state gets the downloading icon in the
            // theme color. Rows with no task hide the icon.
            final DownloadTask task = DownloadManager.getInstance().findTask(Long.parseLong(item.getVideo_id()));
            if (task == null) {
                convertView.setClickable(true);
                iconView.setVisibility(View.GONE);
            } else {
                if (task.state == 2) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setText(activity.getResources().getString(R.string.icon_downloaded));
                    iconView.setTextColor(activity.getResources().getColor(R.color.gray));
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setText(activity.getResources().getString(R.string.icon_downloading));
                    iconView.setTextColor(activity.getResources().getColor(R.color.homed_theme0));
                }
            }
            // 当前项是否已被选中
            final boolean selected = selectedVideos.get(item.getVideo_id());
            // A ticked row shows the downloaded icon in green. Only rows without a task can be
            // ticked, so this never hides a task's own status.
            if (selected) {
                //显示状态
                iconView.setVisibility(View.VISIBLE);
                iconView.setText(activity.getResources().getString(R.string.icon_downloaded));
                iconView.setTextColor(activity.getResources().getColor(R.color.green));
            }
            // The listener captures task and selected as they were at bind time. Rows with a task
            // ignore clicks. Otherwise the count is adjusted, the map entry flipped, and the
            // refresh rebinds the row so the next click sees the new value.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (task != null)
                        return;
                    if (selected) {
                        selectedCount--;
                    } else {
                        selectedCount++;
                    }
                    updateConfirmButton();
                    selectedVideos.put(item.getVideo_id(), !selected);
                    LookbackDownloadAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;

        }
    }

    /**
     * List adapter used for any sourceType other than 3; each row shows the video name, the value
     * from getShowEvent_idx and a status icon.
     */
    class MovieDownloadAdapter extends BaseListAdapter<SeriesInfoListObject.SeriesInfoListItem> {

        public MovieDownloadAdapter(Context context, List<SeriesInfoListObject.SeriesInfoListItem> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_movie_download, parent, false);
            }
            convertView.setClickable(false);
            final SeriesInfoListObject.SeriesInfoListItem item = getItem(position);
            AutofitTextView nameView = (AutofitTextView) convertView.findViewById(R.id.name);
            final TextView iconView = (TextView) convertView.findViewById(R.id.icon);
            ViewStyler.applyIconFont(iconView);
            TextView durationView = (TextView) convertView.findViewById(R.id.duration);

            nameView.setText(item.getVideo_name());
            final DownloadTask task = DownloadManager.getInstance().findTask(Long.parseLong(item.getVideo_id()));
            if (task == null) {
                convertView.setClickable(true);
                // INVISIBLE keeps the icon's space, so the row layout does not shift when the icon
                // later appears.
                iconView.setVisibility(View.INVISIBLE);
            } else {
                if (task.state == 2) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setText(activity.getResources().getString(R.string.icon_downloaded));
                    iconView.setTextColor(activity.getResources().getColor(R.color.gray));

                } else {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setText(activity.getResources().getString(R.string.icon_downloading));
                    iconView.setTextColor(activity.getResources().getColor(R.color.homed_theme0));
                }
            }
            // Same selection handling as the grid: a ticked row shows the downloaded icon in green
            // over any hidden state.
            final boolean selected = selectedVideos.get(item.getVideo_id());
            if (selected) {
                //显示状态
                iconView.setVisibility(View.VISIBLE);
                iconView.setText(activity.getResources().getString(R.string.icon_downloaded));
                iconView.setTextColor(activity.getResources().getColor(R.color.green));
            }
            durationView.setText(item.getShowEvent_idx());
            // As in the grid, rows with a task ignore clicks, and the captured selected value is
            // flipped and the list redrawn.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (task != null)
                        return;
                    if (selected) {
                        selectedCount--;
                    } else {
                        selectedCount++;
                    }
                    updateConfirmButton();
                    selectedVideos.put(item.getVideo_id(), !selected);
                    MovieDownloadAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * The text always shows the current count. The button's tag, "false" or "true", records which
     * styling is applied, so colors and the enabled flag change only on a transition. Going from 0
     * to 1 sets tag "true", white text on the theme color and enables the button; going from 1 to
     * 2 changes only the text.
     */
    private void updateConfirmButton() {//更新确定缓存的文字
        if (selectedCount == 0) {
            sureButton.setText("确认缓存");
            if (sureButton.getTag().toString().equals("false")) {
                return;
            }
            sureButton.setTag("false");
            sureButton.setTextColor(activity.getResources().getColor(R.color.color_9));
            sureButton.setBackgroundColor(activity.getResources().getColor(R.color.white));
            sureButton.setEnabled(false);
        } else {
            sureButton.setText("确认缓存(" + selectedCount + ")");
            if (sureButton.getTag().toString().equals("false")) {
                sureButton.setTag("true");
            } else {
                return;
            }
            sureButton.setTextColor(activity.getResources().getColor(R.color.white));
            sureButton.setBackgroundColor(activity.getResources().getColor(AppConfig.themeColor));
            sureButton.setEnabled(true);
        }
    }

    /**
     * Counts tasks that are not null and not in state 2, e.g. 5 tasks with 2 in state 2 shows 3.
     */
    private void updateDownloadCount() {//更新缓存个数
        int count = 0;
        for (DownloadTask task : DownloadManager.getInstance().getTasks()) {
            if (task == null || task.state == 2)
                continue;
            count++;
        }
        moreCount.setText(count + "");
    }
}
