/*
 * Lists the users on one room list, either the mute list or the blacklist depending on the type
 * argument, and lets the viewer remove each one. Pages of pageSize users come from
 * getRoomBlacklist. The fields page, reachedEnd, loadState and needRefresh are shared by the first
 * load, pull-to-refresh, scroll paging and the reload after a removal. A refresh or a removal sets
 * page back to 1 and sets needRefresh, so the next reply replaces the adapter's rows instead of
 * appending. A first page that fails or comes back without a list switches the view to a
 * type-specific empty message.
 */
package com.melsadex.join.mobile.live.anchor;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.melsadex.join.mobile.live.BaseFragment;
import com.melsadex.join.mobile.live.LiveConfig;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.api.LiveApi;
import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.mobile.live.entity.BaseResponse;
import com.melsadex.join.mobile.live.entity.UserInBlackListResponse;
import com.melsadex.join.protocol.a7.ServiceHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class BackListFragment extends BaseFragment {
    private int listType = 0; // 0代表禁言列表 1代表黑名单列表
    /**
     * Label shown on every row's button; it is set together with typeKey in onCreateView.
     */
    private String actionText = "";
    /**
     * List key sent with both the page requests and the removal requests.
     */
    private String typeKey = "";
    private String roomId = "";

    /**
     * True from a refresh or removal until the next reply arrives; it tells loadPage to replace
     * rows instead of appending them.
     */
    private boolean needRefresh = false;

    private ListView listView;
    private PtrFrameLayout refreshLayout;
    private View emptyLayout;
    private TextView emptyText;
    private UserAdapter adapter;
    private int pageSize = 20;
    /**
     * The 1-based page to request next. It advances only after a full page arrives.
     */
    private int page = 1;
    // 0 - NONE 1 - LOADING 2 - DONE
    private int loadState = 0;
    /**
     * Set once a short page or a failed reply shows there is nothing more. Scroll paging stops
     * until a refresh or removal clears it.
     */
    boolean reachedEnd = false;

    public static BackListFragment newInstance(int type, String roomId) {
        BackListFragment gagListFragment = new BackListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("roomid", roomId);
        gagListFragment.setArguments(bundle);
        return gagListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_list, container, false);
        roomId = getArguments().getString("roomid");
        listType = getArguments().getInt("type", 0);
        // Type 0 pairs the cancel-mute label with MUTE_BLACKLIST_ID, the key AudienceFragment sends
        // for muting. Any other type is treated as the blacklist.
        if (listType == 0) {
            actionText = getResources().getString(R.string.cancel_gag);
            typeKey = LiveConfig.MUTE_BLACKLIST_ID;
        } else {
            actionText = getResources().getString(R.string.remove_backlist);
            typeKey = LiveConfig.KICK_BLACKLIST_ID;
        }
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_homed_latout);
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout refreshView) {
                // The reload starts 300 ms after the pull. refreshComplete is called right after
                // the request is issued, so the header hides before the reply arrives.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        needRefresh = true;
                        page = 1;
                        reachedEnd = false;
                        loadPage();
                        refreshLayout.refreshComplete();
                    }
                }, 300);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only while the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        listView = (ListView) rootView.findViewById(R.id.message_listview);
        adapter = new UserAdapter(new ArrayList<UserInBlackListResponse.BlackRoomUser>());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean atBottom = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // State 0 is SCROLL_STATE_IDLE. A page is requested only when scrolling stops near
                // the bottom, the list is not exhausted and the last request has finished
                // (loadState 2). This stops a fling that ends at the bottom from sending a second
                // request while one is still in flight.
                if (state == 0 && this.atBottom && !reachedEnd && loadState == 2) {
                    loadPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Near the bottom means the last or second-to-last row is on screen. Example: with
                // 20 rows, first visible 12 and 7 visible, 19 >= 19 is true.
                this.atBottom = (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        });
        emptyLayout = rootView.findViewById(R.id.layout_empty);
        emptyText = (TextView) rootView.findViewById(R.id.tv_no_data);
        // The first load sets loadState to 1, so scroll paging stays off until that load answers.
        loadPage();
    }

    /**
     * Backs the ListView with a list the adapter holds. replaceUsers swaps in the reply's own list
     * object, and later appendUsers calls add to that object.
     */
    class UserAdapter extends BaseAdapter {
        List<UserInBlackListResponse.BlackRoomUser> users = new ArrayList<>();

        public UserAdapter(List<UserInBlackListResponse.BlackRoomUser> users) {
            this.users = users;
        }

        public UserInBlackListResponse.BlackRoomUser getUser(int position) {
            return users.get(position);
        }

        public void appendUsers(List<UserInBlackListResponse.BlackRoomUser> users) {
            this.users.addAll(users);
            this.notifyDataSetChanged();
        }

        public void replaceUsers(List<UserInBlackListResponse.BlackRoomUser> users) {
            this.users = users;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (users == null) {
                return 0;
            }
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final UserInBlackListResponse.BlackRoomUser user = getUser(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gag, parent, false);
                holder = new ViewHolder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.header_img);
                holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
                holder.timeText = (TextView) convertView.findViewById(R.id.operation_time);
                holder.actionButton = (TextView) convertView.findViewById(R.id.cancel_gag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows are recycled, so every bound field is set again on each call.
            Glide.with(BackListFragment.this).load(user.icon_url.getIcon_140()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.avatar);
            holder.actionButton.setText(actionText);
            // The cast requires the button background in list_item_gag to be a GradientDrawable.
            // Its white fill and 1 dp theme-coloured stroke are repainted for each row.
            GradientDrawable drawable = (GradientDrawable) holder.actionButton.getBackground();
            drawable.setColor(Color.WHITE);
            drawable.setStroke((int) AppConfig.dpToPx(1), getResources().getColor(AppConfig.THEME_COLOR));
            holder.actionButton.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
            holder.nickName.setText(user.nick_name);
            // The expiry text is filled in, but the view is hidden right after.
            holder.timeText.setText("过期时间  " + TimeFormatter.formatTime(user.expirationtime));
            holder.timeText.setVisibility(View.GONE);
            // Each bind creates a fresh listener that captures this row's user, so a recycled view
            // never acts on the user it showed before.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeUser(user);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView avatar;
            TextView nickName;
            TextView timeText;
            TextView actionButton;
        }
    }

    /**
     * Removes one user from the list keyed by typeKey. On success it reloads from page 1 so the
     * removed row disappears. The toast names the blacklist when listType is 1 and the mute list
     * otherwise.
     */
    private void removeUser(final UserInBlackListResponse.BlackRoomUser user) {
        LiveApi.getInstance().removeFromBlacklist(""+user.user_id, typeKey, roomId, BaseResponse.class,
                new ServiceHelper.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onResponse(boolean success,BaseResponse response) {
                        if (response == null) {
                            if (null == getActivity()) {
                                return;
                            }
                            ToastUtils.show(getContext(), getString(R.string.operation_fail));
                            return;
                        }

                        if (response.ret == 0) {
                            if (null == getActivity()) {
                                return;
                            }
                            if (listType == 1) {
                                ToastUtils.show(getActivity(),
                                        String.format(getResources().getString(R.string.remove_somebody_from_blacklist),
                                                user.nick_name));
                            } else {
                                ToastUtils.show(getActivity(),
                                        String.format(getResources().getString(R.string.cannel_somebody_speak),
                                                user.nick_name));
                            }
                            // Same reset as pull-to-refresh: needRefresh makes the reply replace
                            // the rows.
                            needRefresh = true;
                            page = 1;
                            reachedEnd = false;
                            loadPage();
                        } else {
                            if (null == getActivity()) {
                                return;
                            }
                            ToastUtils.show(getActivity(), getResources().getString(R.string.operation_fail));
                        }
                    }
                });
    }

    /**
     * loadState is 1 while the request is out and becomes 2 when any reply arrives, whatever its
     * outcome; needRefresh is cleared at the same point.
     */
    private void loadPage() {
        loadState = 1;
        LiveApi.getInstance().getRoomBlacklist(typeKey, roomId, page, pageSize, UserInBlackListResponse.class,
                new ServiceHelper.ResponseCallback<UserInBlackListResponse>() {
                    @Override
                    public void onResponse(boolean success,UserInBlackListResponse response) {
                        if(response != null) {
                            if (response.ret == 0 && response.user_list != null) {
                                // A full page means more may follow, so page advances; a shorter
                                // page ends paging. Example: with pageSize 20, a reply of 20 moves
                                // page from 1 to 2, while a reply of 7 sets reachedEnd and leaves
                                // page at 1.
                                if (response.user_list.size() < pageSize) {
                                    reachedEnd = true;
                                } else {
                                    page++;
                                }

                                if (needRefresh) {
                                    adapter.replaceUsers(response.user_list);
                                } else {
                                    adapter.appendUsers(response.user_list);
                                }
                            } else {
                                // Only a failed first page switches to the empty view. A failure
                                // on a later page just stops paging.
                                if (page == 1) {
                                    showEmpty();
                                }
                                reachedEnd = true;
                            }
                        }else{
                            // A null reply does not set reachedEnd, so a later scroll to the
                            // bottom asks for the same page again.
                            if (page == 1) {
                                showEmpty();
                            }
                        }

                        loadState = 2;
                        needRefresh = false;
                    }
                });
    }

    /**
     * Hides the pull-to-refresh container, list included, and shows the empty message chosen by
     * listType.
     */
    private void showEmpty() {
        refreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        String emptyString = listType == 0 ? "暂无被禁言的用户" : "暂无黑名单用户";
        emptyText.setText(emptyString);
    }
}
