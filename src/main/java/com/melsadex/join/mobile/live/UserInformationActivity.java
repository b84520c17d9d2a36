/*
 * Shows a user's profile and a paged list of that user's past live events. Loading is chained:
 * loadUserInfo fills the header and resolves roomId, and only on success calls loadEvents(true),
 * which replaces the rows; stopping at the bottom of the list calls loadEvents(false) to append
 * the next page. Paging state lives in pageIndex, noMoreData and loadState, which pull-to-refresh
 * and each resume after the first reset before reloading. The list is one HeaderAdapter stacking
 * the profile header, an optional management row for one's own profile, an empty-state view and
 * the event rows.
 */
package com.melsadex.join.mobile.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.LogUtil;
import cn.melsadex.android.widget.HeaderAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.join.homed.ActivityStack;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.helper.ViewStyler;
import com.melsadex.join.mobile.live.utils.JsonUtils;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mobile.live.anchor.LiveSetFragment;
import com.melsadex.join.mobile.live.api.LiveApi;
import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.mobile.live.entity.RoomEventItem;
import com.melsadex.join.mobile.live.entity.RoomEventListResponse;
import de.hdodenhof.circleimageview.CircleImageView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserInformationActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView backIcon, backText;
    private TextView rightTitle;
    private CircleImageView headerImage;
    private TextView followText;
    private TextView messageText;
    private TextView nameText;
    private TextView autographText;
    private TextView liveRoomIdText;//直播间号
    private TextView liveNumText;//直播场次
    private ImageView sexIcon;

    private PtrClassicFrameLayout refreshLayout;
    private HFreeListView listView;
    HeaderAdapter headerAdapter;
    RoomEventAdapter adapter;

    private View emptyView;
    private View emptyLayout;
    private View noDataImage;
    private TextView noDataText;

    private Context context;

    /**
     * Whose profile is shown; read from the userid extra, or taken from AppConfig.userId when type
     * is 0.
     */
    private String userId;
    /**
     * Null until loadUserInfo sets it from the response; loadEvents is only started after that, so
     * its requests use the resolved room.
     */
    private String roomId;
    /** 页面传入的房间号，接口没有返回房间号时使用 **/
    private String paramRoomId;
    /**
     * 0 selects the signed-in user's own profile and adds the management row; any other value,
     * default 1, views another user. It is also passed to getUserInfo.
     */
    private int type = 1;
    private int pageSize = 20;
    /**
     * 1-based page to request next; advanced only after a non-empty page arrives.
     */
    private int pageIndex = 1;
    /**
     * Once true, scrolling requests no more pages until a refresh or resume clears it.
     */
    boolean noMoreData = false;
    private int loadState = 0;//0：初始 2：可继续加载 3：加载失败

    /**
     * Kept from the user-info response because every event row shows the same owner name and icon.
     */
    private String nickName = "", iconUrl = "";
    /**
     * Counts onResume calls so the first one, which follows the load started in initViews, does
     * not load a second time.
     */
    int resumeCount = 0;

    /**
     * These formats use the device's default time zone and locale.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM/dd HH:mm");
    SimpleDateFormat fullTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    /**
     * Returns the day offset of ms from today within the current year, negative for past days;
     * e.g. today on day 100 and ms on day 98 gives -2. A date in any other year returns the
     * sentinel 1000, so 31 Dec seen on 1 Jan gives 1000, not -1.
     */
    private int getDayDiff(long ms) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        int y = cal.get(Calendar.YEAR);
        int today = cal.get(Calendar.DAY_OF_YEAR);

        cal.setTime(new Date(ms));

        if (cal.get(Calendar.YEAR) == y) {
            return cal.get(Calendar.DAY_OF_YEAR) - today;
        } else {
            return 1000;
        }
    }

    /**
     * Row adapter for event items; it keeps the list it is given rather than a copy, so
     * appendEvents adds into whichever list the constructor or setEvents stored last.
     */
    class RoomEventAdapter extends BaseAdapter {
        List<RoomEventItem> events = new ArrayList<>();

        public RoomEventAdapter(List<RoomEventItem> events) {
            this.events = events;
        }

        @Override
        public int getCount() {
            if (events == null) {
                return 0;
            }
            return events.size();
        }

        public RoomEventItem getEvent(int position) {
            return events.get(position);
        }

        public void appendEvents(List<RoomEventItem> events) {
            this.events.addAll(events);
            notifyDataSetChanged();
        }

        public void setEvents(List<RoomEventItem> events) {
            this.events = events;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return getEvent(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Takes epoch seconds; e.g. a start today at 14:05 gives 今天 14:05, two days back gives 前天
         * and the time, another year gives yyyy/MM/dd HH:mm, and any other offset, future days
         * included, gives MM/dd HH:mm.
         */
        private String formatTime(long sec) {
            int dayDiff = getDayDiff(sec * 1000);

            if (dayDiff == 0) {
                return "今天 " + timeFormat.format(new Date(sec * 1000));
            } else if (dayDiff == -1) {
                return "昨天 " + timeFormat.format(new Date(sec * 1000));
            } else if (dayDiff == -2) {
                return "前天 " + timeFormat.format(new Date(sec * 1000));
            }
            else if(dayDiff == 1000) {
                return fullTimeFormat.format(new Date(sec * 1000));
            }

            return monthDayTimeFormat.format(new Date(sec * 1000));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RoomEventItem item = getEvent(position);

            EventViewHolder holder;
            // View-holder reuse: a new row is inflated and its children looked up once, and
            // recycled rows take the holder back from their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room_event, parent, false);
                holder = new EventViewHolder();
                holder.headerImage = (CircleImageView) convertView.findViewById(R.id.header_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.timeText = (TextView) convertView.findViewById(R.id.time);
                holder.liveText = (TextView) convertView.findViewById(R.id.live_text);
                holder.posterImage = (ImageView) convertView.findViewById(R.id.poster);
                holder.titleText = (TextView) convertView.findViewById(R.id.title);
                holder.viewerNumText = (TextView) convertView.findViewById(R.id.viewer_num);
                holder.dotText = (TextView) convertView.findViewById(R.id.tv_dot);
                holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (EventViewHolder) convertView.getTag();
            }

            // Every row shows the profile owner's icon and name loaded by loadUserInfo, not data
            // from the event item.
            Glide.with(UserInformationActivity.this).load(iconUrl).into(holder.headerImage);

            holder.titleText.setText(item.event_name);
            holder.nameText.setText(nickName);
            holder.timeText.setText(formatTime(item.start_time));
            holder.viewerNumText.setText(item.times + "人看过");
            final String posterUrl;
            // Prefers the poster sized for AppConfig.posterSize and falls back to the default
            // poster URL when that one is empty.
            if(!TextUtils.isEmpty(item.poster_list.getPostUrlBySize(AppConfig.posterSize))){
                posterUrl = item.poster_list.getPostUrlBySize(AppConfig.posterSize);
            } else {
                posterUrl = item.poster_list.getPostUrl();
            }
            Glide.with(UserInformationActivity.this).load(posterUrl).error(R.drawable.bg_item).into(holder.posterImage);
            holder.liveText.setVisibility(View.GONE);

            // The listener captures this row's item, while roomId and userId are read at click
            // time, so a refresh that changes roomId changes the extra sent.
            holder.posterImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置不能重复回看直播
                    if(ActivityStack.findActivity(VideoLookBackActivity_KSY.class.getSimpleName())!=null) {
                        // Finishes any playback screen ActivityStack finds by class name before
                        // starting a new one, so replays do not pile up on the stack.
                        ActivityStack.findActivity(VideoLookBackActivity_KSY.class.getSimpleName()).finish();
                    }
                    Intent intent = new Intent(UserInformationActivity.this, VideoLookBackActivity_KSY.class);
                    intent.putExtra("RoomEventItem", item);
                    intent.putExtra("from_page",1);
                    intent.putExtra("anchor_user_id",userId);
                    intent.putExtra("PARAM_ROOM_ID",roomId);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class EventViewHolder {
            CircleImageView headerImage;
            TextView nameText, timeText, titleText, viewerNumText, statusText, dotText, liveText;
            ImageView posterImage;
        }
    }

    /**
     * Fetches page pageIndex of roomId's events; isReplace true replaces the rows, false appends
     * them. A full page advances pageIndex, sets loadState to 2 and returns early; every other
     * outcome falls through to set noMoreData, so scrolling stops loading until a reset.
     */
    private void loadEvents(final boolean isReplace) {
        LiveApi.getInstance().getRoomEventList(roomId, pageIndex, pageSize, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    RoomEventListResponse response = JsonUtils.fromJson(json, RoomEventListResponse.class);
                    // An unparsable or error response on page 1 shows the empty state; on a later
                    // page it marks the load failed with state 3 and keeps the rows already shown.
                    if (response == null || response.ret != 0) {
                        if (pageIndex != 1) {
                            loadState = 3;
                        }
                        else {
                            showEmptyState();
                        }
                    } else {
                        // The header count comes from response.total, not from the number of rows
                        // loaded so far.
                        liveNumText.setText(response.total+"");
                        if (response.event_list == null || response.event_list.size() == 0) {
                            // An empty later page just ends paging; the rows already shown stay.
                            if (pageIndex == 1) {
                                showEmptyState();
                            }
                        } else {
                            List<RoomEventItem> items = response.event_list;
                            // A short page is the last one: with pageSize 20, 20 items leave
                            // paging open at the next page, while 7 items set noMoreData.
                            if(items.size() < pageSize) noMoreData = true;
                            if(isReplace){
                                adapter.setEvents(items);
                                // Hides the empty state left by an earlier empty or failed first
                                // load.
                                emptyLayout.setVisibility(View.GONE);
                            } else {
                                adapter.appendEvents(items);
                            }

                            pageIndex++;
                            if (!noMoreData) {
                                loadState = 2;
                                return;
                            }
                        }
                    }
                } else {
                    // A null body means the request failed: page 1 shows the empty state, later
                    // pages mark state 3, and both show a toast.
                    if (pageIndex == 1) {
                        showEmptyState();
                    } else {
                        loadState = 3;
                    }
                    ToastUtils.show(context, "获取节目列表失败");
                }
                noMoreData = true;
            }
        });
    }

    private void initViews(){
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameLayout);
        // Refresh resets the paging state and reloads starting from user info; the spinner is
        // dismissed after a fixed 600 ms whether or not the responses have arrived.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pageIndex = 1;
                noMoreData = false;
                loadState = 0;

                loadUserInfo();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                },600);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }
        });

        listView = (HFreeListView) findViewById(R.id.listview);

        // The profile header is a list item, so it scrolls together with the events.
        View headerView = LayoutInflater.from(this).inflate(R.layout.bo_layout_header,null);

        backIcon = (TextView) headerView.findViewById(R.id.title_back_icon);
        backText = (TextView) headerView.findViewById(R.id.title_back);
        backText.setText(getResources().getString(R.string.back_text));
        backLayout = (LinearLayout) headerView.findViewById(R.id.title_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rightTitle = (TextView) headerView.findViewById(R.id.title_right);
        rightTitle.setVisibility(View.GONE);
        headerImage = (CircleImageView) headerView.findViewById(R.id.header_img);
        followText = (TextView) headerView.findViewById(R.id.follow);
        messageText = (TextView) headerView.findViewById(R.id.message);
        nameText = (TextView) headerView.findViewById(R.id.name);
        sexIcon = (ImageView) headerView.findViewById(R.id.sex_icon);
        autographText = (TextView) headerView.findViewById(R.id.autograph);
        autographText.setVisibility(View.GONE);
        liveRoomIdText = (TextView) headerView.findViewById(R.id.tv_live_room_id);
        liveNumText = (TextView) headerView.findViewById(R.id.tv_live_num);

        ViewStyler.style(backIcon);
        ViewStyler.style(rightTitle);
        ViewStyler.style(followText);
        ViewStyler.style(messageText);

        headerAdapter = new HeaderAdapter();
        headerAdapter.addView(headerView);
        // Only own-profile mode adds a row that opens LiveSetFragment for roomId, which is read
        // when the row is clicked.
        if(type == 0){
            View manageView = LayoutInflater.from(UserInformationActivity.this).inflate(R.layout.layout_anth_manger_part, listView, false);
            LinearLayout layout_auth_manger = (LinearLayout) manageView.findViewById(R.id.layout_auth_manger);
            layout_auth_manger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveSetFragment.newInstance(roomId).show(getSupportFragmentManager(),"liveSetFragment");
                }
            });
            headerAdapter.addView(manageView);
        }
        // The empty-state view sits in the list above the events and stays hidden until
        // showEmptyState runs.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, listView, false);
        emptyLayout = emptyView.findViewById(R.id.layout_empty);
        emptyLayout.setVisibility(View.GONE);

        noDataImage = (View) emptyView.findViewById(R.id.image_no_data);
        noDataText = (TextView) emptyView.findViewById(R.id.tv_no_data);
        headerAdapter.addView(emptyView);
        // Event rows come after all the header views in the combined adapter.
        adapter = new RoomEventAdapter(new ArrayList<RoomEventItem>());
        headerAdapter.addAdapter(adapter);
        listView.setAdapter(headerAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Updated on every scroll callback and checked when scrolling stops.
            private boolean atBottom = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    // Loads the next page only when the list stops at the bottom and the last page
                    // succeeded with more to come; setting loadState to 0 first blocks a second
                    // request until the response sets it again.
                    if(atBottom && !noMoreData && loadState == 2){
                        loadState = 0;
                        loadEvents(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts as bottom once the visible range reaches the second-to-last item; e.g.
                // total 30, first 22 and visible 7 give 29 >= 29.
                atBottom = (firstVisibleItem + visibleItemCount >= (totalItemCount-1));
            }
        });

        // Starts the first load; onResume skips its first call so this load is not repeated.
        loadUserInfo();
    }

    /**
     * Shows the empty views and clears the rows; headerAdapter is notified too so the combined
     * list redraws.
     */
    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        noDataImage.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.VISIBLE);

        if(adapter != null) {
            adapter.setEvents(new ArrayList<RoomEventItem>());
            headerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the profile for type and userId, fills the header, resolves roomId and then loads
     * the first event page. A null body shows a toast; an unparsable or non-zero ret response
     * returns silently, so the event list is not reloaded.
     */
    private void loadUserInfo(){
        LiveApi.getInstance().getUserInfo(type, userId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String json) {
                if(json != null){
                    UserInfoObject config = JsonUtils.fromJson(json, UserInfoObject.class);
                    if(config == null || config.ret != 0) return;
                    nickName = config.getNick_name();
                    nameText.setText(config.getNick_name());
                    if(config.getIcon_url() != null) {
                        iconUrl = config.getIcon_url().getIcon_140();
                        Glide.with(context).load(iconUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(headerImage);
                    }
                    autographText.setText(!TextUtils.isEmpty(config.signature)?config.signature:"TA比较懒什么都没有写");
                    sexIcon.setImageResource(config.getGender() == 1 ? R.drawable.live_icon_sex_male : R.drawable.live_icon_sex_female);
                    // A room id of 0 becomes the text 0, which the next check treats as no room.
                    roomId = String.valueOf(config.getRoomId());
                    LogUtil.debug("currentRoomId:" + roomId);
                    //如果没有拿到roomId
                    if(!TextUtils.isEmpty(paramRoomId) && (TextUtils.isEmpty(roomId) || "0".equals(roomId))) {
                        LogUtil.debug("通过接口没有拿到roomId，刚好页面有传进来，那就拿来用吧");
                        roomId = paramRoomId;
                    }
                    liveRoomIdText.setText(roomId);
                    // Events load only after roomId is resolved, and they replace any rows already
                    // shown.
                    loadEvents(true);
                }else{
                    ToastUtils.show(context,"获取主播信息失败");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information);

        context = this;
        userId = getIntent().getStringExtra("userid");
        // type must be set before initViews, which reads it to decide whether to add the
        // management row.
        type = getIntent().getIntExtra("type",1);
        paramRoomId = getIntent().getStringExtra("PARAM_ROOM_ID");
        LogUtil.debug("from page roomId:"+paramRoomId);
        LogUtil.debug("UserInformationActivity","type:"+type);

        // Own-profile mode ignores the userid extra and uses the signed-in AppConfig.userId.
        if(type == 0){
            userId = AppConfig.userId+"";
        }

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume after the first resets paging and reloads, so the profile and first page are
        // fetched again on every return to this screen.
        if(resumeCount > 0 ) {
            pageIndex = 1;
            noMoreData = false;
            loadState = 0;
            loadUserInfo();
        }
        resumeCount++;
    }
}
