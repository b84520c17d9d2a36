/*
 * Shows a paged, pull-to-refreshable list of live channels: the user's favorite channels when the
 * fragment's label is 0, otherwise the channel list for that label. onCreateView reads the label
 * and calls one of the two setup methods, each of which wires the pull-to-refresh header, an
 * adapter and a scroll listener. loadFavoriteList and loadProgramList each fetch one page of 20
 * entries and parse it with Gson. Each then fills its adapter, advances pageIndex and reports the
 * outcome through the show* methods, which set loadState and the footer text. A failure on the
 * first page swaps the list for a PageStateLayout whose retry starts again from page 1. A Handler
 * re-binds the visible rows every two minutes while the fragment is resumed.
 */
package com.melsadex.join.homed.mobile.pingyao.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseGridAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.FavoriteListObject;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_TV;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.PageStateLayout;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.NetworkUtil;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.melsadex.join.mobile.application.MobileApplication;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChannelViewPagerFragment extends BaseChannelFragment {

    /**
     * Only one of the two adapters is created, chosen by label, so the other stays null;
     * createRefreshHandler checks for null before using either.
     */
    private ProgramAdapter programAdapter;
    private FavoriteAdapter favoriteAdapter;

    private TextView footerText;
    private View footerView;
    /**
     * Optional callback, null until setChannelStateListener is called; showPageState and
     * checkNetwork use it to report disconnection or an unusable network.
     */
    private ChannelListFragment.ChannelListListener channelStateListener;

    /**
     * Created in onCreateView and set to null in onDestroy; onPause and onResume skip it when it
     * is null.
     */
    private Handler refreshHandler;

    HFreeListView listView;
    PtrClassicFrameLayout ptrLayout;
    private PageStateLayout pageStateLayout;
    /**
     * 0 selects the favorites list and every other value selects the program list; it is read once
     * from the fragment arguments in onCreateView.
     */
    private int label = 0;
    /**
     * The next page to request, starting at 1. The response handlers test this field rather than
     * their page argument, so every caller keeps the two equal: both the scroll listener and the
     * refresh handlers pass pageIndex or reset it to 1 first.
     */
    private int pageIndex = 1;
    /**
     * refreshing marks a pull-to-refresh in progress until the next response arrives; noMoreData
     * stops the scroll listener from requesting further pages until a refresh or retry clears it.
     */
    boolean refreshing = false, noMoreData = false;

    /**
     * The label goes into the arguments Bundle as an autoboxed Integer, which onCreateView casts
     * back, so it survives re-creation of the fragment by the system.
     */
    public static ChannelViewPagerFragment newInstance(int label) {
        ChannelViewPagerFragment fragment = new ChannelViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("label", label);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The "load more" row under the list; initViews adds it as the list's footer. */
    private View createFooterView(ListView list) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.loadmore_footer_layout, list, false);
    }

    /**
     * Must run before the pull-to-refresh handler or adapter is set up, since it assigns listView
     * and ptrLayout. The footer text starts empty and is filled by the first show* call.
     */
    private void initViews(View view) {
        listView = (HFreeListView) view.findViewById(R.id.HFreeListView);
        listView.setSelector(R.color.transparent);
        footerView = createFooterView(listView);
        footerText = (TextView) footerView.findViewById(R.id.text);
        footerText.setText("");
        listView.addFooterView(footerView);
        listView.setFooterDividersEnabled(false);
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pull_to_fresh_view);
        pageStateLayout = (PageStateLayout) view.findViewById(R.id.page_state);
    }

    // 1: loading, 2: loaded, 3: load error, 4: no more data
    private int loadState = 0;

    /**
     * Loads one page of channels for the current label. Each entry is dropped from the page when
     * its is_hide value is nonzero, and the rest are shown. An empty page marks the end of the
     * list, and a page shorter than 20 entries marks the last page.
     */
    private void loadProgramList(int page) {
        showLoading();
        String url = AppConfig.SERVER_URL + "homed/program/get_list";
        RequestParams p = new RequestParams();
        p.put("accesstoken", AppConfig.ACCESS_TOKEN);
        p.put("sdsize", "246x138");
        p.put("hdsize", "246x138");
        p.put("vodsize", "246x138");
        p.put("chnlsize", AppConfig.CHANNEL_ICON_SIZE + "|246x138");
        p.put("appsize", "246x138");
        p.put("livesize", "246x138");
        p.put("musicsize", "246x138");
        // pageidx is 1-based and pagenum fixes the page size at 20, which matches the "fewer than
        // 20" end-of-list test below.
        p.put("pageidx", "" + page);
        p.put("pagenum", "20");
        p.put("label", "" + label);
        Log.d("ChannelDebug", "getProgramListData url:" + url);
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, p, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String jsonResponse) {
                if (jsonResponse != null) {
                    Log.d("ChannelDebug", "content:" + jsonResponse);
                    Gson gson = new GsonBuilder().create();
                    ProgramListObject programListObj = gson.fromJson(jsonResponse, ProgramListObject.class);
                    // A ret of 0 marks success; any other value falls to the server-error branch,
                    // which on page 1 shows page state 0.
                    if(programListObj.getRet() == 0){
                        checkNetwork();

                        // An empty or missing list on the first page means the label has no
                        // channels at all (page state 2); on a later page it only means the
                        // previous page was the last.
                        if (programListObj.getList() == null
                                || (programListObj.getList() != null && programListObj.getList().size() == 0)) {
                            if (pageIndex == 1) {
                                showPageState(2);
                            } else {
                                showNoMore();
                            }
                            noMoreData = true;
                        } else {
                            List<ProgramListObject.ProgramListItem> programList = programListObj.getList();
                            // The size is checked before hidden entries are removed, so filtering
                            // does not end paging early. For example, 20 entries with 3 hidden
                            // still allow another page, but 13 returned entries mark the last
                            // page.
                            if(programList.size()<20){
                                noMoreData = true;
                            }
                            // Matching entries are collected first and removed afterwards with
                            // removeAll, because removing from the list while the for-each loop
                            // walks it would throw ConcurrentModificationException.
                            List<ProgramListObject.ProgramListItem> removeProgramList = new ArrayList<ProgramListObject.ProgramListItem>();
                            for (ProgramListObject.ProgramListItem p : programList) {
                                if (p.getIs_hide() != 0) {
                                    removeProgramList.add(p);
                                }
                            }

                            if (label == 0) {
                                for (ProgramListObject.ProgramListItem p : programList) {
                                    if (p.getIs_favorite() == 0) {
                                        removeProgramList.add(p);
                                    }
                                }
                            }

                            programList.removeAll(removeProgramList);
                            Log.d("ChannelDebug","mProgramList.size():"+programList.size());
                            if(refreshing)
                                programAdapter.clearItems();
                            // Page 1 replaces the adapter's contents; later pages are appended and
                            // the adapter is told to redraw.
                            if (pageIndex == 1) {
                                programAdapter.clearItems();
                                programAdapter.setItems(programList);//首次分页加载
                            } else {
                                programAdapter.addItems(programList);//再次分页加载
                                programAdapter.notifyDataSetChanged();
                            }
                            // Advanced only after a successful page with entries, so a failed or
                            // empty page leaves pageIndex pointing at the same page.
                            pageIndex++;
                            if (noMoreData) {
                                showNoMore();
                            } else {
                                showLoadComplete();
                            }
                        }
                    } else {//分页加载时失败
                        // On page 1 the whole list is replaced by an error page with a retry; on
                        // later pages only the footer changes. noMoreData is set in both cases, so
                        // scrolling stops requesting until a refresh or retry resets it.
                        if (pageIndex == 1) {
                            showPageState(0);
                        } else {
                            showLoadError();
                        }
                        noMoreData = true;
                    }
                } else {//分页加载时失败
                    // A null response is passed to showPageState as state 1, which falls into its
                    // network-checking branch.
                    if (pageIndex == 1) {
                        showPageState(1);
                    } else {
                        showLoadError();
                    }
                    noMoreData = true;
                }
                // Cleared on every outcome, success or failure, so the next page load is treated
                // as an ordinary load more.
                refreshing = false;
            }
        });
    }

    /**
     * Sets up the program list for a nonzero label. A pull-down restarts paging at page 1, and
     * reaching the bottom of the list loads the next page.
     */
    private void setupProgramList(View view) {
        initViews(view);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                pageIndex = 1;
                refreshing = true;
                noMoreData = false;
                loadProgramList(pageIndex);
                // The header is closed 500 ms after the pull no matter when the response arrives,
                // so a slow request does not keep it open.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ptrLayout.refreshComplete();
                    }
                }, 500);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        programAdapter = new ProgramAdapter(getActivity());
        listView.setAdapter(programAdapter);
        // The listener remembers from onScroll whether the end of the list is in view. It loads
        // the next page only when scrolling settles there, rather than on every scroll event.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean atBottom = false;

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer row. For example, with 20 channels plus the
                // footer (21 rows), rows 15 to 20 on screen give 15 + 6 = 21 >= 20, so the list
                // counts as at the bottom once the last channel or the footer shows.
                atBottom = (firstVisibleItem + visibleItemCount) >= totalItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && atBottom) {
                    if(!noMoreData && loadState == 2 ) {
                        loadProgramList(pageIndex);
                    }
                }
            }

        });

    }

    /**
     * Same paging flow as loadProgramList but for the user's favorites. It asks for type 1, in
     * descending order, with pf info included, and applies no filtering.
     */
    private void loadFavoriteList(int page) {
        showLoading();
        String url = AppConfig.SERVER_URL + "favorite/get_list";
        RequestParams p = new RequestParams();
        p.put("accesstoken", AppConfig.ACCESS_TOKEN);
        p.put("postersize", "246x138");
        p.put("pageidx", "" + page);
        p.put("pagenum", "20");
        p.put("type", "1");
        p.put("isdesc", "1");
        p.put("pfflag", "1");
        Log.d("ChannelDebug", "getFavoriteListData url:" + url);
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, p, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String jsonResponse) {
                if (jsonResponse != null) {
                    Log.d("ChannelDebug", "content:" + jsonResponse);
                    Gson gson = new GsonBuilder().create();
                    FavoriteListObject favoriteListObj = gson.fromJson(jsonResponse, FavoriteListObject.class);
                    // As with the program list, a ret of 0 marks success. Here checkNetwork runs
                    // only when the page has entries, not for an empty list.
                    if(favoriteListObj.getRet() == 0){
                        if (favoriteListObj.getFavoriteList() == null
                                || (favoriteListObj.getFavoriteList() != null && favoriteListObj.getFavoriteList().size() == 0)) {
                            if (pageIndex == 1) {
                                showPageState(2);
                            } else {
                                showNoMore();
                            }
                            noMoreData = true;
                        } else {
                            checkNetwork();

                            List<FavoriteListObject.FavoriteListItem> favoriteList  = favoriteListObj.getFavoriteList();
                            // A short page marks the end: for example, 7 favorites returned sets
                            // noMoreData, and the footer then shows the no-more text instead of
                            // load complete.
                            if(favoriteList.size()<20){
                                noMoreData = true;
                            }
                            Log.d("ChannelDebug","mProgramList.size():"+favoriteList.size());
                            if(refreshing)
                                favoriteAdapter.clearItems();
                            if (pageIndex == 1) {
                                favoriteAdapter.clearItems();
                                favoriteAdapter.setItems(favoriteList);//首次分页加载
                            } else {
                                favoriteAdapter.addItems(favoriteList);//再次分页加载
                                favoriteAdapter.notifyDataSetChanged();
                            }
                            pageIndex++;
                            if (noMoreData) {
                                showNoMore();
                            } else {
                                showLoadComplete();
                            }
                        }
                    } else {//分页加载时失败
                        // On a later page a nonzero ret shows the no-more footer here, while the
                        // program list shows the load-error footer for the same case.
                        if (pageIndex == 1) {
                            showPageState(0);
                        } else {
                            showNoMore();
                        }
                        noMoreData = true;
                    }

                } else {//分页加载时失败
                    if (pageIndex == 1) {
                        showPageState(1);
                    } else {
                        showLoadError();
                    }
                    noMoreData = true;
                }
                // Reset on every path so that a refresh's clearing of the adapter applies to one
                // response only.
                refreshing = false;
            }
        });
    }

    /**
     * Same wiring as setupProgramList, but every pull-down, and every scroll that settles at the
     * bottom, loads favorites.
     */
    private void setupFavoriteList(View view) {
        initViews(view);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                pageIndex = 1;
                refreshing = true;
                noMoreData = false;
                loadFavoriteList(pageIndex);
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                    }
                }, 500);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        favoriteAdapter = new FavoriteAdapter(getActivity());
        listView.setAdapter(favoriteAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean atBottom = false;

            @Override
            public void onScroll(AbsListView absListView, int fvi, int vic, int tic) {
                atBottom = (fvi + vic) >= tic - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && atBottom) {
                    if(!noMoreData && loadState == 2) {
                        loadFavoriteList(pageIndex);
                    }
                }
            }

        });
    }

    // state 0: server returned an error, 2: no data, otherwise: connection problem
    private void showPageState(int state) {
        // The pull-to-refresh container, which holds the list, is hidden so the state page takes
        // its place; the retry handlers below make it visible again.
        ptrLayout.setVisibility(View.GONE);
        if (state == 0) {
            pageStateLayout.setResources(R.drawable.image_server_return_false, getResources().getString(R.string.server_retrun_false), true).show();
        }else if(state == 2){
            pageStateLayout.setResources(R.drawable.image_no_data, getResources().getString(R.string.channel_no_data), false).show();
        } else {
            // A network type of 0 is treated as disconnected. A connection that exists but fails
            // NetworkUtil.isNetworkAvailable is reported as unusable. Anything else is blamed on the server.
            if(NetworkUtil.getNetworkType(getActivity()) == 0){
                pageStateLayout.setResources(R.drawable.image_network_not_connection, getResources().getString(R.string.network_disconnection), true).show();
                if(channelStateListener != null)
                    channelStateListener.onRefreshed();
            }else if(!NetworkUtil.isNetworkAvailable()){
                pageStateLayout.setResources(R.drawable.image_network_disable, getResources().getString(R.string.network_disable), true).show();
                if(channelStateListener != null)
                    channelStateListener.onLoadError(getResources().getString(R.string.network_disable));
            }else{
                Log.d("ChannelViewPagerFragment", "cannot connect Server");
                pageStateLayout.setResources(R.drawable.image_service_exception, getResources().getString(R.string.service_exception), true).show();
            }
        }
        // Both the layout's own refresh callback and a plain click on the page run the same retry:
        // reset paging, show the list again and reload page 1 of whichever list the label selects.
        pageStateLayout.setRefreshListener(new PageStateLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // loadState is set to 2 to mirror reload(); the load call then sets it to 1 at
                // once through showLoading.
                noMoreData = false;
                pageIndex = 1;
                loadState = 2;
                ptrLayout.setVisibility(View.VISIBLE);
                pageStateLayout.setVisibility(View.GONE);
                if(label == 0){
                    loadFavoriteList(1);
                }else{
                    loadProgramList(1);
                }
            }
        });
        pageStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noMoreData = false;
                pageIndex = 1;
                loadState = 2;
                ptrLayout.setVisibility(View.VISIBLE);
                pageStateLayout.setVisibility(View.GONE);
                if(label == 0){
                    loadFavoriteList(1);
                }else{
                    loadProgramList(1);
                }
            }
        });
    }

    /**
     * Every two minutes (1000 * 60 * 2 = 120000 ms) message 1 makes the current adapter rebind its
     * visible rows. Rebinding recomputes the progress bars from the current time and requests
     * fresh poster images.
     */
    private void createRefreshHandler(){
        refreshHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch(msg.what){
                    case 1:
                        if(label == 0){
                            if(favoriteAdapter != null)
                                favoriteAdapter.notifyDataSetChanged();
                        }else{
                            if(programAdapter != null)
                                programAdapter.notifyDataSetChanged();
                        }
                        // The handler re-posts itself, so one message keeps a two-minute cycle
                        // going until onPause removes message 1.
                        sendEmptyMessageDelayed(1, 1000 * 60 * 2);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * An inner class so that it can read the fragment's label and activity when building rows and
     * starting playback.
     */
    class ProgramAdapter extends BaseGridAdapter<ProgramListObject.ProgramListItem> {

        public ProgramAdapter(Activity context) {
            super(context, 1);
        }

        /**
         * Returns how far the first pf_info entry has run, as a percentage of its length. For
         * example, start 1000, end 1600 and a current time of 1300 give 100 * 300 / 600 = 50. It
         * returns 0 when there is no pf_info or the list is empty.
         */
        private int getProgress(ProgramListObject.ProgramListItem item){
            if(item.getPf_info() != null){
                if(item.getPf_info().size() == 0)
                    return 0;
                else{
                    long sum = item.getPf_info().get(0).getEnd_time() - item.getPf_info().get(0).getStart_time();
                    return (int) (100 * (TimeFormatter.getCurrentTime() - item.getPf_info().get(0).getStart_time())/sum);
                }
            }else {
                return 0;
            }
        }

        /**
         * Built once per inflated row and stored as the row's tag, so recycled rows skip the
         * findViewById lookups.
         */
        class ProgramViewHolder {
            TextView vipText;
            ImageView posterView;
            TextView nameView;
            TextView playIconView;
            TextView playView;
            ProgressBar progressBar;
            /**
             * The poster URL most recently bound to this row; urlHandler reloads it when it
             * receives message 1.
             */
            String posterUrl = "";
            FragmentHandler urlHandler = new FragmentHandler(ChannelViewPagerFragment.this) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1:
                            // When message 1 arrives, any other pending message 1 is dropped
                            // before the poster is reloaded and the next one is queued two minutes
                            // later, so this row keeps one reload cycle at a time.
                            urlHandler.removeMessages(1);
                            Picasso.with(ChannelViewPagerFragment.this.context)
                                    .load(posterUrl + "&time=" + TimeFormatter.getCurrentTime())
                                    .into(posterView);
                            urlHandler.sendEmptyMessageDelayed(1, 1000 * 60 * 2);
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        /**
         * Inflates and tags a row only when convertView is null; otherwise it reuses the holder
         * from the recycled view and overwrites every field for the new item.
         */
        @Override
        protected View getItemView(View convertView, int position, final ProgramListObject.ProgramListItem item, ViewGroup parent) {
            View view = convertView;
            ProgramAdapter.ProgramViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_channel, parent, false);
                holder = new ProgramAdapter.ProgramViewHolder();
                holder.vipText = (TextView) view.findViewById(R.id.vip_text);
                holder.posterView = (ImageView) view.findViewById(R.id.img);
                holder.nameView = (TextView) view.findViewById(R.id.channel_name);
                holder.playIconView = (TextView) view.findViewById(R.id.channel_play_icon);
                holder.playView = (TextView) view.findViewById(R.id.channel_play);
                ViewStyler.styleIcon(holder.playIconView);
                holder.progressBar = (ProgressBar)view.findViewById(R.id.progress);
                view.setTag(holder);
            } else {
                holder = (ProgramAdapter.ProgramViewHolder) view.getTag();
            }
            //VIP影片
            if(item.getIs_purchased() == 0){
                holder.vipText.setVisibility(View.VISIBLE);
            }else{
                holder.vipText.setVisibility(View.GONE);
            }
            // A new listener is set on each bind so the click uses the item now shown in this
            // recycled row, not the one it first displayed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),VideoView_TV.class);
                    intent.putExtra("action_param",5L);
                    intent.putExtra("channelid",item.getId());
                    intent.putExtra("type",1);
                    intent.putExtra("label",""+label);
                    startActivity(intent);
                }
            });
            // Appending the current time makes each request URL different, so Picasso's URL-keyed
            // cache is bypassed and the poster is fetched again on every bind.
            Picasso.with(ChannelViewPagerFragment.this.context)
                    .load(item.getPoster_list().getRealtimePostUrl() + "&time=" + TimeFormatter.getCurrentTime())
                    .into(holder.posterView);
            holder.posterUrl = item.getPoster_list().getRealtimePostUrl();
            holder.nameView.setText(item.getName());
            // The placeholder text is set first and replaced only when pf_info has an entry, so a
            // recycled row never keeps the previous channel's program name.
            holder.playView.setText("无节目信息");
            holder.progressBar.setProgress(getProgress(item));
            if(item.getPf_info() != null && item.getPf_info().size()>0){
                holder.playView.setText(item.getPf_info().get(0).getName());
            }
            return view;
        }
    }

    /**
     * Mirrors ProgramAdapter for favorite entries, which expose their posters through
     * getPosterList rather than getPoster_list.
     */
    class FavoriteAdapter extends BaseGridAdapter<FavoriteListObject.FavoriteListItem> {

        public FavoriteAdapter(Activity context) {
            super(context, 1);
        }

        /**
         * Same percentage as ProgramAdapter.getProgress: the time elapsed since the first pf_info
         * start, divided by that entry's length and multiplied by 100. It is 0 when there is no
         * entry.
         */
        private int getProgress(FavoriteListObject.FavoriteListItem item){
            if(item.getPf_info() != null){
                if(item.getPf_info().size() == 0)
                    return 0;
                else{
                    long sum = item.getPf_info().get(0).getEnd_time() - item.getPf_info().get(0).getStart_time();
                    return (int) (100  * (TimeFormatter.getCurrentTime() - item.getPf_info().get(0).getStart_time())/sum) ;
                }
            }else {
                return 0;
            }
        }

        /**
         * Same holder as in ProgramAdapter, including the two-minute poster reload on message 1.
         */
        class FavoriteViewHolder {
            TextView vipText;
            ImageView posterView;
            TextView nameView;
            TextView playIconView;
            TextView playView;
            ProgressBar progressBar;
            String posterUrl = "";
            FragmentHandler urlHandler = new FragmentHandler(ChannelViewPagerFragment.this) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1:
                            urlHandler.removeMessages(1);
                            Picasso.with(ChannelViewPagerFragment.this.context)
                                    .load(posterUrl + "&time=" + TimeFormatter.getCurrentTime())
                                    .into(posterView);
                            urlHandler.sendEmptyMessageDelayed(1, 1000 * 60 * 2);
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        /**
         * Builds a favorite row the same way ProgramAdapter builds a channel row, reusing the
         * tagged holder when the view is recycled.
         */
        @Override
        protected View getItemView(View convertView, int position, final FavoriteListObject.FavoriteListItem item, ViewGroup parent) {
            View view = convertView;
            FavoriteAdapter.FavoriteViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_channel, parent, false);
                holder = new FavoriteAdapter.FavoriteViewHolder();
                holder.vipText = (TextView) view.findViewById(R.id.vip_text);
                holder.posterView = (ImageView) view.findViewById(R.id.img);
                holder.nameView = (TextView) view.findViewById(R.id.channel_name);
                holder.playIconView = (TextView) view.findViewById(R.id.channel_play_icon);
                holder.playView = (TextView) view.findViewById(R.id.channel_play);
                ViewStyler.styleIcon(holder.playIconView);
                holder.progressBar = (ProgressBar)view.findViewById(R.id.progress);
                view.setTag(holder);
            } else {
                holder = (FavoriteAdapter.FavoriteViewHolder) view.getTag();
            }
            //VIP影片
            if(item.getIs_purchased() == 0){
                holder.vipText.setVisibility(View.VISIBLE);
            }else{
                holder.vipText.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),VideoView_TV.class);
                    intent.putExtra("channelid",item.getId());
                    intent.putExtra("type",1);
                    // Unlike a program row, which passes 5L and the fragment's label, a favorite
                    // row passes 6L and an empty label.
                    intent.putExtra("action_param",6L);
                    intent.putExtra("label","");
                    startActivity(intent);
                }
            });
            holder.nameView.setText(item.getName());
            // The time parameter forces a fresh poster download, as in ProgramAdapter.
            Picasso.with(ChannelViewPagerFragment.this.context)
                    .load(item.getPosterList().getRealtimePostUrl() + "&time=" + TimeFormatter.getCurrentTime())
                    .into(holder.posterView);
            holder.posterUrl = item.getPosterList().getRealtimePostUrl();
            holder.progressBar.setProgress(getProgress(item));
            if(item.getPf_info() != null && item.getPf_info().size()>0){
                holder.playView.setText(item.getPf_info().get(0).getName());
            }else{
                holder.playView.setText("无节目信息");
            }
            return view;
        }
    }

    /**
     * The four show* methods below are the only places that set loadState to 1 to 4, and each also
     * updates the footer text. The null check guards calls made before initViews has created the
     * footer.
     */
    private void showLoading(){
        loadState = 1;
        if (footerText != null)
            footerText.setText(getResources().getString(R.string.loading_data));
    }

    private void showLoadComplete(){
        loadState = 2;
        if (footerText != null)
            footerText.setText(getResources().getString(R.string.load_data_complete));
    }

    private void showLoadError(){
        loadState = 3;
        if (footerText != null)
            footerText.setText(getResources().getString(R.string.load_data_error));
    }

    private void showNoMore(){
        loadState = 4;
        if (footerText != null)
            footerText.setText(getResources().getString(R.string.load_data_channel_nomore));
    }

    /**
     * Reports a disconnection to the listener when the network type reads 0, even though the
     * request itself succeeded.
     */
    private void checkNetwork(){
        if(NetworkUtil.getNetworkType(getActivity()) == 0 && channelStateListener != null){
            channelStateListener.onLoadError(getResources().getString(R.string.network_disconnection));
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated with a null parent, so the layout's root parameters are not applied from a
        // container here.
        return LayoutInflater.from(getActivity()).inflate(R.layout.frag_channel_page, null, false);
    }

    public void setChannelStateListener(ChannelListFragment.ChannelListListener channelStateListener) {
        this.channelStateListener = channelStateListener;
    }

    @Override
    protected void setFavoriteMode(boolean force) {
        // The force argument is ignored: the base class always gets favorite mode on for label 0
        // and off for any other label.
        super.setFavoriteMode(label == 0);
    }

    @Override
    public void reload() {
        // Resets paging and the end-of-list flag, then loads page 1 of whichever list the label
        // selects.
        noMoreData = false;
        pageIndex = 1;
        loadState = 2;
        if(label == 0){
            loadFavoriteList(1);
        }else{
            loadProgramList(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The label must be read before the setup call below, since it decides which list and
        // adapter are created.
        label = (Integer)getArguments().getSerializable("label");
        if(label == 0){
            setupFavoriteList(view);
        }else{
            setupProgramList(view);
        }
        createRefreshHandler();
        // Starts the two-minute rebind cycle; onResume also posts message 1 and onPause removes
        // every pending message 1.
        refreshHandler.sendEmptyMessageDelayed(1,1000 * 60 * 2);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(refreshHandler != null) {
            refreshHandler.removeCallbacks(null);
        }
        // The field is cleared so that a later onPause or onResume skips the handler.
        refreshHandler = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing message 1 stops the self-repeating rebind cycle while the fragment is not
        // visible.
        if(refreshHandler != null){
            refreshHandler.removeMessages(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(refreshHandler != null){
            // Restarts the rebind cycle that onPause removed, starting two minutes from now.
            refreshHandler.sendEmptyMessageDelayed(1, 1000 * 60 * 2);
        }
    }

    /**
     * A Handler that holds the fragment only through a WeakReference, so the reference held by
     * this base class does not keep the fragment reachable.
     */
    public static class FragmentHandler extends Handler {
        private final WeakReference<Fragment> fragmentRef;

        public FragmentHandler(Fragment fragment) {
            this.fragmentRef = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Fragment fragment = fragmentRef.get();
            // The early return leaves only this base method; a subclass that calls
            // super.handleMessage still runs its own code afterwards.
            if (fragment == null) {
                return;
            }
        }
    }
}
