/*
 * Builds the home recommendation screen as one scrolling list backed by a HeaderAdapter. The list
 * holds an auto-scrolling banner, a paged watch-history strip, an optional news list, and, for
 * each child category of the application's home type, a header, a recommendation grid and an ad
 * row. Loading runs as a chain: loadTypeList stores the home type when it is missing,
 * loadProgramList fills bannerItems, loadBannerAds appends promotion items, and buildContent then
 * creates the adapters. Because a null mainAdapter or a changed home type id forces a full
 * rebuild, pull-to-refresh clears mainAdapter before reloading. Banner auto-scroll re-posts
 * handler message 0 while autoScrollEnabled is true; pause and hide stop it, and resume and show
 * restart it.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.ImageFetchTask;
import cn.melsadex.android.net.imgcache.ImageLoader2;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.net.imgcache.ImageRequest;
import cn.melsadex.android.widget.BaseGridAdapter;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.HeaderAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.HistoryListObject;
import com.melsadex.join.homed.entity.HistoryListObject.HistoryListItem;
import com.melsadex.join.homed.entity.LabelListItem;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.RecommendData.RecommendInfo;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.mobile.pingyao.util.ChannelCodes;
import com.melsadex.join.homed.mobile.pingyao.util.OnlineDeviceHelper;
import com.melsadex.join.homed.mobile.pingyao.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.pingyao.media.ChannelTypeActivity;
import com.melsadex.join.homed.mobile.pingyao.media.ProgramActivity;
import com.melsadex.join.homed.mobile.pingyao.media.VideoFragment;
import com.melsadex.join.homed.mobile.pingyao.remote.RemoteControlActivity;
import com.melsadex.join.homed.mobile.pingyao.search.SearchActivity;
import com.melsadex.join.homed.mobile.pingyao.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.pingyao.widget.CirclePageIndicator;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.LoopPagerAdapter;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.mobile.pingyao.widget.RatioImageView;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HomeRecommendFragment extends BaseFragment {

    /**
     * Pull-to-refresh container. Its handler resets the news page, drops mainAdapter and restarts
     * the load chain from the program list.
     */
    PtrClassicFrameLayout refreshLayout;
    HFreeListView listView;
    TextView reloadView;
    EditText searchEditText;
    /**
     * Composite adapter behind listView. A null value tells buildContent to rebuild every part of
     * the list; pull-to-refresh sets it to null for that reason.
     */
    HeaderAdapter mainAdapter;

    ProgramBannerAdapter bannerAdapter;
    ProgramListAdapter programAdapter;
    /**
     * One entry per home-type child, in the order the grids are added to mainAdapter. Each entry
     * pairs a grid adapter with its page counter. The list is recreated on every rebuild.
     */
    List<CategorySection> sections;

    /**
     * Shows either the remote-control icon or the code icon. onResume picks which one, and
     * codeClickListener compares this text to decide which activity to open.
     */
    private TextView codeText;
    private TextView historyText;
    /**
     * 10000 ms, so the banner advances every 10 seconds. The same delay restarts after any page
     * change, including a manual swipe.
     */
    private final int switchIntervalMs = 10000;

    /**
     * Stays null until the program list response arrives, and the load chain uses that null to
     * decide whether loadProgramList must run. loadBannerAds appends promotions to this same list,
     * and ProgramBannerAdapter keeps this reference rather than a copy of it.
     */
    List<ProgramListItem> bannerItems = null;

    /* 继续观看部分 */
    ViewPager historyPager;
    /* 专题和节目部分 */
    private TypeListObject.TypeChildren currentType;

    /**
     * Binds a category label id to its recommendation grid and to a page counter.
     * loadRecommendSection uses the counter to request and slice recommendations in groups of
     * four.
     */
    private class CategorySection {
        private int id = 0;
        private int contentType = 0;
        /**
         * buildContent starts it at 0. A request asks for (page + 1) * 4 items and shows only the
         * slice that begins at page * 4.
         */
        private int page = 0;
        private RecommendItemAdapter adapter;

        public CategorySection(int id, int contentType, RecommendItemAdapter adapter, int curPage) {
            this.id = id;
            this.contentType = contentType;
            this.adapter = adapter;
            this.page = curPage;
        }

        public int getId() {
            return id;
        }

        /**
         * Sets the counter to 1. A later loadRecommendSection call would then ask for 8 items and
         * show the slice that begins at index 4.
         */
        public void resetPage() {
            this.page = 1;
        }

        public void nextPage() {
            this.page = this.page + 1;
        }

        public int getPage() {
            return page;
        }

        public RecommendItemAdapter getAdapter() {
            return adapter;
        }

        /**
         * Equality is by number. The argument's toString result is parsed as an int and compared
         * with id, so Integer 7 equals a section whose id is 7. An argument whose string is not a
         * number makes parseInt throw NumberFormatException.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null)
                return false;
            else
                return (id == Integer.parseInt(o.toString()));
        }
    }

    /* 顶部轮播 */
    ViewPager bannerPager;


    /**
     * 用于首页轮播
     */
    private boolean autoScrollEnabled = true;
    /**
     * Drives the banner auto-scroll. The handler is created without a looper argument, so it uses
     * the looper of the thread that builds the fragment. Each message schedules the next one
     * before it scrolls, so the loop keeps going until autoScrollEnabled is false or pending
     * messages are removed.
     */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (autoScrollEnabled) {
                // Removing pending message 0 before posting keeps only one timer pending, even
                // when onResume or the page listener has already posted one.
                autoScrollHandler.removeMessages(0);
                autoScrollHandler.sendEmptyMessageDelayed(0, switchIntervalMs);
            }
            // Before the first buildContent there is no adapter yet. The timer above has already
            // been re-posted, so scrolling starts on a later tick once the banner exists.
            if (bannerAdapter == null) {
                return;
            }
            // ProgramBannerAdapter.getCount returns Integer.MAX_VALUE, so this check passes
            // whenever the adapter exists, even when its real item list is empty.
            int count = bannerAdapter.getCount();
            if (count > 1) {
                // start autoscroll
                if (bannerPager != null) {
                    // From current item 7 the next item is (7 + 1) % Integer.MAX_VALUE = 8. The
                    // modulo wraps only at the end of the virtual range, and the adapter maps that
                    // position back onto its real items.
                    int next = (bannerPager.getCurrentItem() + 1) % count;

                    bannerPager.setCurrentItem(next, true);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Restarts the 10-second countdown on every page selection, whether by auto-scroll or by the
     * user, so a manual swipe is not followed at once by an automatic one. buildContent registers
     * this listener on both the pager and its indicator.
     */
    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (autoScrollHandler != null) { // delay next
                autoScrollHandler.removeMessages(0);
                autoScrollHandler.sendEmptyMessageDelayed(0, switchIntervalMs);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Page of news that loadMorePrograms requests, four items per page. It grows by one after each
     * successful response, so every buildContent pass shows the next group of four.
     * Pull-to-refresh resets it to 1.
     */
    private int pageIndex = 1;

    /**
     * Opens RemoteControlActivity when codeText holds the remote icon string, which onResume sets
     * when at least two online devices are reported. Otherwise it opens the QR scanner activity.
     */
    private final OnClickListener codeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            if (codeText.getText().equals(getResources().getString(R.string.icon_remote))) {
                intent = new Intent(getActivity(), RemoteControlActivity.class);
            } else {
                intent = new Intent(getActivity(), QRZbarActivity.class);
            }

            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_home_recommend, container, false);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pull_to_fresh_view);
        listView = (HFreeListView) view.findViewById(R.id.HFreeListView);
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        listView.setDividerHeight(0);
        // initViews attaches the refresh handler to refreshLayout, so the assignment above must
        // come first.
        initViews(view);
        return view;
    }

    /**
     * Fragments toggled by show and hide get this call instead of onPause or onResume. It mirrors
     * those methods to stop auto-scroll while hidden and to restart the 10-second timer when shown
     * again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            autoScrollEnabled = false;
            if (autoScrollHandler != null) {
                autoScrollHandler.removeMessages(0);
            }
        } else {
            autoScrollEnabled = true;
            if (autoScrollHandler != null) {
                autoScrollHandler.removeMessages(0);
                autoScrollHandler.sendEmptyMessageDelayed(0, switchIntervalMs);
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Clearing the flag stops the handler from re-posting itself, and removing message 0 drops
        // the tick already pending. onResume turns both back on.
        autoScrollEnabled = false;
        if (autoScrollHandler != null) {
            autoScrollHandler.removeMessages(0);
        }
        super.onPause();
    }

    /**
     * Inflates one ad row, appends it to the adapter after whatever was added before, and starts
     * the asynchronous ad request for typeLabel. The response later shows or hides the row's
     * container, switcher and corner image. The inflated row is returned whether or not an ad
     * arrives.
     */
    private View addAdView(HeaderAdapter mAdapter, int typeLabel) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.ad_view_recommend, listView, false);
        View view = v.findViewById(R.id.ad_linear);
        RatioImageView bigImage = (RatioImageView) v.findViewById(R.id.ad_img);
        AdImageSwitcher switcher = (AdImageSwitcher) v.findViewById(R.id.ad_switcher);
        ImageView angle = (ImageView) v.findViewById(R.id.angle);
        loadAdBanner(view, switcher, typeLabel, angle);
        mAdapter.addView(v);
        mAdapter.notifyDataSetChanged();
        return v;
    }

    /**
     * Appends a section title row with a "more" link and returns it, or returns null when the
     * fragment has no activity. A labelPosition of -1 marks the history header. The value of
     * labelPosition also chooses the screen that a click on the row opens.
     */
    private View createHeaderView(String title, final HeaderAdapter mAdapter, final int labelPosition, final int labelId) {
        if (getActivity() == null)
            return null;
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header, listView, false);
        TextView t = (TextView) headerView.findViewById(R.id.name);
        t.setText(title);
        t = (TextView) headerView.findViewById(R.id.more);
        t.setText(R.string.more_1);
        // The history header is the first title in the list, so its top spacing is removed.
        if (labelPosition == -1) {
            View view = headerView.findViewById(R.id.top_space);
            view.setVisibility(View.GONE);
        }
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // These defaults matter for the channel branch, which sets only the key, so
                // ChannelTypeActivity receives "type" = 0.
                String extraKey = "";
                int extraValue = 0;
                if (labelPosition == -1) {
                    intent = new Intent(getActivity(), MyHomeActivity.class);
                    extraKey = "type";
                    extraValue = 101;
                } else if (labelPosition == AppConfig.channelLabelPosition) {
                    intent = new Intent(getActivity(), ChannelTypeActivity.class);
                    extraKey = "type";
                } else {
                    intent = new Intent(getActivity(), ProgramActivity.class);
                    // "type" is put before the shared putExtra call writes "label", so
                    // ProgramActivity receives both extras: type 0 and the category id.
                    intent.putExtra("type", 0);
                    extraKey = "label";
                    extraValue = labelId;
                }
                intent.putExtra(extraKey, extraValue);
                startActivity(intent);
            }
        });
        mAdapter.addView(headerView);
        mAdapter.notifyDataSetChanged();
        return headerView;
    }

    /**
     * Wires the toolbar and list chrome: the reload view, the two search triggers,
     * pull-to-refresh, and the code and history buttons.
     */
    private void initViews(View view) {
        TextView searchIcon = (TextView) view.findViewById(R.id.search_icon);
        ViewStyler.applyIconFont(searchIcon);
        reloadView = (TextView) view.findViewById(R.id.reflash);
        reloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries from the earliest step that is still missing: the type list when the
                // home type or its children are absent, otherwise the program list, which then
                // leads to buildContent.
                if (MobileApplication.instance.homeType == null || MobileApplication.instance.homeType.getChildren() == null) {
                    loadTypeList();
                } else {
                    loadProgramList();
                }
            }
        });
        searchEditText = (EditText) view.findViewById(R.id.toolbar_editText);

        searchIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every action consumes the whole gesture, so only ACTION_UP
                // opens the search screen, and the touch never reaches the view's own handling.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                Intent intent = new Intent(getActivity(),
                        SearchActivity.class);
                startActivity(intent);
                return true;
            }
        });
        searchEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The same rule as the search icon applies: the EditText never takes focus from a
                // touch and only acts as a button that opens SearchActivity.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                Intent intent = new Intent(getActivity(),
                        SearchActivity.class);
                startActivity(intent);
                return true;
            }
        });

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout refreshLayout) {
                // Resetting pageIndex and dropping mainAdapter makes the next buildContent rebuild
                // every section and start the news list again from page 1.
                pageIndex = 1;
                mainAdapter = null;
                loadProgramList();

                // The refresh indicator closes after a fixed 500 ms, whether or not the requests
                // have returned.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Qualified with the outer class because the callback parameter has the
                        // same name as this field.
                        HomeRecommendFragment.this.refreshLayout.refreshComplete();
                    }
                }, 500);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The default check allows a pull only when the list content is scrolled to its
                // top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        codeText = (TextView) view.findViewById(R.id.text_code);
        historyText = (TextView) view.findViewById(R.id.text_history);
        ViewStyler.applyIconFont(historyText);

        // Looks up the same id as codeText, so the icon font is applied to that same view.
        View codeIcon = view.findViewById(R.id.text_code);
        ViewStyler.applyIconFont((TextView)codeIcon);

        codeText.setOnClickListener(codeClickListener);
        // Opens MyHomeActivity with type 101, the same target as clicking the history section
        // header.
        historyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyHomeActivity.class);
                intent.putExtra("type", 101);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        Log.i("HomeRecommendFragment", "onResume");
        super.onResume();
        if (MobileApplication.instance.homeType == null || MobileApplication.instance.homeType.getChildren() == null) {
            loadTypeList();
        } else {
            if (bannerItems == null) {
                loadProgramList();
            } else {
                buildContent();
            }
        }
        // The device lookup runs only for a signed-in user whose user type is not 4. Otherwise
        // the QR icon is always shown.
        if (AppConfig.loginState > 0 && AppConfig.userType != 4) {
            OnlineDeviceHelper.fetchOnlineDevices(new OnlineDeviceHelper.DeviceListCallback() {
                @Override
                public void onDevicesLoaded(List<RespDevList.Device> devices) {
                    // A null list or one with fewer than two devices shows the code icon; with two
                    // or more the remote icon appears. For example, one device leaves the QR
                    // scanner as the click target.
                    if (devices == null || devices.size() < 2) {
                        codeText.setText(R.string.icon_code);
                    } else {
                        codeText.setText(R.string.icon_remote);
                    }
                }
            });
        } else {
            codeText.setText(R.string.icon_code);
        }
        // Re-enables auto-scroll, which onPause turned off, and posts the first tick 10 seconds
        // out.
        autoScrollEnabled = true;
        if (autoScrollHandler != null) {
            autoScrollHandler.removeMessages(0);
            autoScrollHandler.sendEmptyMessageDelayed(0, switchIntervalMs); // delay autoscroll
        }
    }

    /**
     * Requests the ad list for one category label from a fixed ad slot. The row stays visible only
     * when the response parses and its first entry has an image url; in that case the whole list
     * goes to the switcher.
     */
    private void loadAdBanner(final View view, final AdImageSwitcher switchBigAd, int typeLabel, final ImageView angle) {
        RequestParams params = new RequestParams();
        params.put("label", typeLabel + "");
        params.put("accesstoken", AppConfig.accessToken);
        params.put("adslotid", "3042");
        params.put("project", "2");

        // The root url and serializer type are set right before each call, because loadBannerAds
        // configures the helper the same way for its own request.
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setRootUrl(AppConfig.apiUrl + "ad/get_list?");
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        helper.callServiceAsync(getActivity(), params, AdListResp.class, new ServiceHelper.ResponseCallback<AdListResp>() {
            @Override
            public void onResponse(boolean ok, AdListResp resp) {
                String msg = null;
                if (!ok) {
                    msg = "request failed";
                } else {
                    if (resp == null) {
                        msg = "parse error";
                    } else {
                        // Only the first entry's ad_url is checked. When it is empty the whole
                        // slot is hidden, even if later entries have an image.
                        if ((resp.list == null || resp.list.size() <= 0) ||
                                TextUtils.isEmpty((resp.list.get(0).ad_url))) {
                            view.setVisibility(View.GONE);
                            switchBigAd.setVisibility(View.GONE);
                            angle.setVisibility(View.GONE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                            switchBigAd.setVisibility(View.VISIBLE);
                            angle.setVisibility(View.VISIBLE);
                            switchBigAd.setImageUrls(resp.list,1);
                        }
                        // A parsed response returns here, so the logging and hiding below run only
                        // for a failed request or a null response.
                        return;
                    }
                }
                Log.i("HomeRecommendFragment", msg);
                view.setVisibility(View.GONE);
                switchBigAd.setVisibility(View.GONE);
                angle.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills one category grid. The request asks for (page + 1) * 4 items and adds only the current
     * page's slice. For page 0 it asks for 4 and adds items 0 to 3. If four came back, page
     * becomes 1, and the next call asks for 8 and adds items 4 to 7.
     */
    private void loadRecommendSection(final CategorySection section){
        String url;
        int label = section.getId();
        StringBuilder num = new StringBuilder();
        num.append((section.getPage() + 1) * 4);
        url = AppConfig.apiUrl + "recommend/get_top_recommend";
        RequestParams params = new RequestParams();
        params.put("label", label + "");
        params.put("num", num.toString());
        params.put("sdsize", "246x138");
        params.put("hdsize", "246x138");
        params.put("vodsize", "246x138");
        // Sends the configured channel poster size and 246x138 joined by a vertical bar.
        params.put("chnlsize", ""+AppConfig.channelPosterSize + "|246x138");
        params.put("appsize", "246x138");
        params.put("livesize", "246x138");
        params.put("musicsize", "246x138");
        params.put("accesstoken", AppConfig.accessToken);
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String response) {
                // A null response leaves the grid as it was, with no message shown.
                if ((response != null)) {
                    Gson gson = new GsonBuilder().create();
                    RecommendData result = gson.fromJson(response,
                            RecommendData.class);
                    if (result.getRecommendList() != null) {
                        // Only the first list in the response is used.
                        List<RecommendInfo> recommendInfoLists = result.getListByIndex(0);
                        int start = section.getPage() * 4;
                        // The end is clamped to the list size. With page 1 (start 4) and 2 items
                        // returned, end is 2 and end - start is -2, so a toast appears and the
                        // page is reset.
                        int end = Math.min(start + 4, recommendInfoLists.size());
                        Log.i("getRecommendData", "CurrentShowIndex=" +  section.getPage() + "     start=" + start + "  end=" + end);
                        if((end - start) < 0) {
                            Toast.makeText(getActivity(), "没有更多推荐了", Toast.LENGTH_SHORT).show();
                        } else if ((end - start) >= 0 && (end - start) < 4){
                            section.getAdapter().addItems(result.getListByIndex(0).subList(start, end));
                        } else {
                            // A full page of four is added and the counter advances. The return
                            // skips the reset below.
                            section.getAdapter().addItems(result.getListByIndex(0).subList(start, end));
                            section.nextPage();
                            return;
                        }
                        section.resetPage();
                        return;
                    }
                }
            }
        });
    }
    /**
     * Builds the list when mainAdapter is null or the home type changed. Parts are added in list
     * order: banner, history title, history strip, optional news title and list, then each
     * category's title, grid and ad row. Every call that passes the early returns then reloads the
     * news page and the history strip.
     */
    private void buildContent() {
        // A previous load failure may have shown the reload view. Reaching this point means data
        // is available again, so the list comes back.
        int visibility = reloadView.getVisibility();
        if (visibility == View.VISIBLE) {
            reloadView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        if (MobileApplication.instance.homeType == null)
            return;

        if (MobileApplication.instance.homeType != null && MobileApplication.instance.homeType.getChildren() == null)
            return;

        if (getActivity() == null)
            return;
        // isTypeChanged also starts a new type-list request when the children list is empty, and
        // it then reports no change.
        boolean changed = isTypeChanged();
        Log.i("HomeRecommendFragment", "ischange : " + changed);
        if (mainAdapter == null || changed) {
            Log.i("HomeRecommendFragment", "mAdapter == null");
            mainAdapter = new HeaderAdapter();
            View headerView = LayoutInflater.from(MobileApplication.instance).inflate(R.layout.home_viewpager_with_circle_indicator, listView, false);
            bannerPager = (ViewPager) headerView.findViewById(R.id.pager);
            // The adapter keeps the bannerItems reference, so promotions appended to that list
            // later are visible to the pager.
            bannerAdapter = new ProgramBannerAdapter(bannerItems);
            bannerPager.setAdapter(bannerAdapter);
            bannerPager.setOnPageChangeListener(pageChangeListener);
            // Horizontal swipes on the banner are kept from starting pull-to-refresh.
            refreshLayout.disableWhenHorizontalMove(true);

            CirclePageIndicator indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
            indicator.setViewPager(bannerPager);
            indicator.setOnPageChangeListener(pageChangeListener);

            mainAdapter.addView(headerView);
            mainAdapter.notifyDataSetChanged();

            // -1 marks the history header: no top spacing, and a click opens the history screen.
            createHeaderView("继续观看", mainAdapter, -1, -1);

            // fill history list
            headerView = LayoutInflater.from(MobileApplication.instance).inflate(R.layout.home_viewpager_with_circle_indicator, listView, false);
            historyPager = (ViewPager) headerView.findViewById(R.id.pager);
            ViewGroup.LayoutParams params = historyPager.getLayoutParams();
            params.height = (int) AppConfig.dp2px(120);
            historyPager.setLayoutParams(params);
            View line = headerView.findViewById(R.id.line);
            line.setVisibility(View.VISIBLE);

            CirclePageIndicator historyIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
            historyIndicator.setVisibility(View.GONE);

            headerView.setPadding((int) AppConfig.dp2px(5), (int) AppConfig.dp2px(0), (int) AppConfig.dp2px(5), (int) AppConfig.dp2px(0));

            mainAdapter.addView(headerView);
            mainAdapter.notifyDataSetChanged();

            // The news title and list are added only when a type exists at the configured news
            // position.
            TypeChildren type = MobileApplication.getTypeByPosition(AppConfig.newsLabelPosition);
            if (type != null) {
                createHeaderView("今日热闻", mainAdapter, AppConfig.newsLabelPosition, type.getId());
                programAdapter = new ProgramListAdapter(getActivity(), new ArrayList<ProgramListObject.ProgramListItem>());
                mainAdapter.addAdapter(programAdapter);
                mainAdapter.notifyDataSetChanged();
            }
            int size = MobileApplication.instance.homeType.getChildren().size();
            // The type used for this build is recorded, so a later isTypeChanged compares against
            // it.
            currentType = MobileApplication.instance.homeType;

            sections = new ArrayList<>();

            // For each child, in order: a title row, a grid adapter, a section starting at page 0
            // with its request, and then an ad row. This order places each ad below its grid.
            for (int i = 0; i < size; i++) {
                TypeChildren typeChild = MobileApplication.instance.homeType.getChildren().get(i);
                createHeaderView(typeChild.getName(), mainAdapter, typeChild.getLabelPosition(), typeChild.getId());
                RecommendItemAdapter adapter = new RecommendItemAdapter(getActivity(), new ArrayList<RecommendInfo>());
                mainAdapter.addAdapter(adapter);
                mainAdapter.notifyDataSetChanged();
                CategorySection section = new CategorySection(typeChild.getId(),
                        typeChild.getProgram_property().getContent_type(),
                        adapter, 0);
                sections.add(section);
                loadRecommendSection(section);
                //add ad banner
                addAdView(mainAdapter, typeChild.getId());
            }
            // The adapter is attached once every part has been added.
            listView.setAdapter(mainAdapter);
        }
        // These two calls also run when the adapter is kept, so each resume advances the news list
        // to its next page and refreshes the history strip.
        loadMorePrograms();
        loadHistoryList();
    }

    /**
     * Reports true only when an earlier build recorded currentType and its id differs from the
     * current home type id. On the first build currentType is null, so the result is false, and
     * the null mainAdapter triggers the build instead.
     */
    private boolean isTypeChanged() {
        if (MobileApplication.instance.homeType == null || MobileApplication.instance.homeType.getChildren() == null || MobileApplication.instance.homeType.getChildren().size() <= 0) {
            // A missing or empty children list starts a fresh type-list load, and the method
            // reports no change.
            loadTypeList();
            return false;
        }
        TypeChildren homeType = MobileApplication.instance.homeType;
        boolean changed = false;
        if (currentType != null) {
            if (homeType.getId() != currentType.getId()) {
                changed = true;
            } else {
                changed = false;
            }
        }
        return changed;
    }

    /**
     * Fetches the type list and makes its first entry the application's home type. A null response
     * shows the reload view; an empty list stops the chain silently. Otherwise loading continues
     * with the program list, or with buildContent when banner items already exist.
     */
    private void loadTypeList() {
        ApiClient.getInstance().requestTypeList("0", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    reloadView.setVisibility(View.VISIBLE);
                    return;
                }
                Gson gson = new GsonBuilder().create();
                TypeListObject result = gson.fromJson(response, TypeListObject.class);
                if ((result == null) || (result.getType_list() == null) || (result.getType_list().size() <= 0))
                    return;
                TypeChildren type = result.getType_list().get(0);
                MobileApplication.setHomeType(type);
                // Recording the new type here means the following isTypeChanged sees equal ids. An
                // existing mainAdapter is therefore kept and is rebuilt only when it is null.
                currentType = type;
                if (bannerItems == null) {
                    loadProgramList();
                } else {
                    buildContent();
                }
            }
        });
    }

    /**
     * Requests banner ads from a fixed slot and turns each ad into a ProgramListItem with id "0"
     * and name "推广". The image url goes into the tag and the click url into the source.
     * buildContent runs in every case, so a failed ad request still shows the program banner.
     */
    private void loadBannerAds() {
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("adslotid", "3041");
        params.put("project", "2");

        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setRootUrl(AppConfig.apiUrl + "ad/get_list?");
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        helper.callServiceAsync(getActivity(), params, AdListResp.class, new ServiceHelper.ResponseCallback<AdListResp>() {
            @Override
            public void onResponse(boolean ok, AdListResp resp) {
                if (resp != null && resp.list != null && resp.list.size() > 0) {
                    // promotions are appended to the banner list with id "0"
                    for (int i = 0; i < resp.list.size(); i++) {
                        ProgramListItem item = new ProgramListItem();
                        item.setId("0");
                        item.setName("推广");
                        if (!TextUtils.isEmpty(resp.list.get(i).ad_url)) {
                            item.setTag(resp.list.get(i).ad_url);
                        }
                        if (!TextUtils.isEmpty(resp.list.get(i).url)) {
                            item.setSource(resp.list.get(i).url);
                        }
                        System.out.println("big imageurl:" + resp.list.get(i).ad_url);
                        // When loadProgramList produced no list, the promotions are dropped.
                        if (bannerItems != null) {
                            bannerItems.add(item);
                        }
                    }
                }
                buildContent();
            }
        });
    }

    /**
     * Fetches page 1 with five programs for the banner label, using label 102 when no type is
     * found at the banner position. A null response shows the reload view in place of the list.
     * Otherwise bannerItems is stored and the chain moves on to banner ads.
     */
    private void loadProgramList() {
        String url = AppConfig.apiUrl + "homed/program/get_list";
        RequestParams params = new RequestParams();
        TypeChildren bannerType = MobileApplication.getTypeByPosition(AppConfig.bannerLabelPosition);
        int label = 102;
        if (bannerType != null)
            label = bannerType.getId();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("pageidx", "1");
        params.put("pagenum", "5");//只拉取5个
        params.put("label", "" + label);
        params.put("sdsize", AppConfig.posterSize);
        params.put("hdsize", AppConfig.posterSize);
        params.put("vodsize", AppConfig.posterSize);
        params.put("chnlsize", AppConfig.channelPosterSize+"|246x138");
        params.put("appsize", AppConfig.posterSize);
        params.put("livesize", AppConfig.posterSize);
        params.put("musicsize", AppConfig.posterSize);

        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    reloadView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    return;
                }
                Gson gson = new GsonBuilder().create();
                ProgramListObject result = gson.fromJson(response, ProgramListObject.class);
                // A response without a list leaves bannerItems null. The promotions are then
                // dropped, and the next onResume calls loadProgramList again.
                bannerItems = result.getList();
                //加载推广标签
                loadBannerAds();
            }
        });
    }

    /**
     * Pager adapter for the endless banner. getCount reports Integer.MAX_VALUE while getRealCount
     * reports the actual list size, which is 0 for a null list. instantiateItem maps each position
     * onto a real item with a modulo, and onClick routes promotions and programs to different
     * screens.
     */
    class ProgramBannerAdapter extends LoopPagerAdapter implements View.OnClickListener {
        private List<ProgramListItem> items = new ArrayList<ProgramListItem>();

        public ProgramBannerAdapter(List<ProgramListItem> items) {
            // The fresh empty list is cleared and then replaced by the caller's list reference, so
            // later appends to bannerItems are visible here.
            this.items.clear();
            this.items = items;
        }

        @Override
        public int getRealCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View convertView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.list_item_viewpager, container, false);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.img);
            TextView nameView = (TextView) convertView.findViewById(R.id.name);
            ImageView flagImageView = (ImageView) convertView.findViewById(R.id.subject_flag);
            if (items != null && items.size() > 0) {
                // With 6 items, position 13 shows item 13 % 6 = 1.
                ProgramListObject.ProgramListItem item = items.get(position % items.size());
                // Items with id "0" are the promotions built by loadBannerAds. Their image url
                // comes from the tag and is loaded with the NO_CACHE policy. Other items use the
                // poster that matches AppConfig.posterSize.
                if (item.getId().equals("0")) {
                    if (item.getTag() != null && !TextUtils.isEmpty(item.getTag().toString())) {
                        ImageLoader2 loader = ImageLoader3.get(getActivity());
                        ImageRequest request = loader.createRequest(item.getTag().toString());
                        request.setCachePolicy(ImageFetchTask.CachePolicy.NO_CACHE);
                        loader.loadImage(request, imageView);
                    }
                } else {
                    if (!TextUtils.isEmpty(item.getPoster_list().getPostUrlBySize(AppConfig.posterSize))) {
                        ImageLoader3.get(imageView.getContext())
                                .loadImage(item.getPoster_list().getPostUrlBySize(AppConfig.posterSize), imageView);
                    }
                }
                // Type 21 shows the corner flag image.
                if (item.getType() == 21) {
                    flagImageView.setVisibility(View.VISIBLE);
                } else {
                    flagImageView.setVisibility(View.GONE);
                }
                nameView.setText(item.getName());
                convertView.setTag(item);
                convertView.setOnClickListener(this);
            } else {
                // With no items a page shows only the loading text, with no tag and no click
                // listener.
                nameView.setText("正在加载");
            }
            container.addView(convertView, 0);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the view itself as the key, so removing that object removes
            // the page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object item) {
            return view == item;
        }

        /**
         * Promotions are recognised by id "0" together with the name "推广". One with a click url
         * opens AdWebViewActivity; one without a click url does nothing. All other items go to
         * ProgramLauncher.
         */
        @Override
        public void onClick(View v) {
            final ProgramListItem item = (ProgramListItem) v.getTag();
            if (item.getId().equals("0") && item.getName().equals("推广")) {
                //do ad action
                if (!TextUtils.isEmpty(item.getSource())) {
                    Intent intent = new Intent(getActivity(), AdWebViewActivity.class);
                    intent.putExtra("ad_url", item.getSource());
                    startActivity(intent);
                }
                return;
            }
            // fromType 10 marks launches from the home recommendation page. The login prompt shows
            // only when the launcher asks for a login.
            ProgramLauncher.builder(HomeRecommendFragment.this.getContext(), item.getType(), item.getId())
                    .setActionParam(10L)
                    .setSeriesId(item.getSeries_id())
                    .setLabel("")
                    .setGroupId(item.creater_id + "")
                    .setExtraFlags(item.status)
                    .setMusicItem(new MusicPlayObject.MusicPlayItem(item))
                    .setListener(new ProgramLauncher.LaunchListener() {
                        @Override
                        public void onLaunchBlocked(int type, boolean needsLogin) {
                            if (needsLogin)
                                showTipDialog();
                        }
                    })
                    .build()
                    .launch();
        }
    }

    /**
     * Fetches one page of four news items at pageIndex, using label 108 when no type exists at the
     * news position and sending asc "0". A successful response replaces the news rows rather than
     * appending to them, and advances pageIndex. A null response changes nothing.
     */
    private void loadMorePrograms() {
        String url = AppConfig.apiUrl + "homed/program/get_list";
        RequestParams params = new RequestParams();

        TypeChildren newsType = MobileApplication.getTypeByPosition(AppConfig.newsLabelPosition);
        int label = 108;
        if (newsType != null)
            label = newsType.getId();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("pageidx", pageIndex + "");
        params.put("pagenum", "4");
        params.put("label", "" + label);
        params.put("accesstoken", AppConfig.accessToken);
        params.put("sdsize", "246x138");
        params.put("hdsize", "246x138");
        params.put("vodsize", AppConfig.posterSize);
        params.put("chnlsize", AppConfig.channelPosterSize+"|246x138");
        params.put("appsize", "246x138");
        params.put("livesize", "246x138");
        params.put("musicsize", "246x138");
        params.put("asc", "0");

        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                ProgramListObject result = gson.fromJson(response, ProgramListObject.class);
                // Without a news section programAdapter is null, so the response is discarded and
                // pageIndex stays the same.
                if (result.getList() != null && programAdapter != null) {
                    programAdapter.replaceItems(result.getList());
                    pageIndex++;
                }
            }
        });
    }

    /**
     * Adapter for the news rows. Each row shows a poster, title, source with release time, comment
     * count, a VIP label and a flag, and a tap on the row launches the program.
     */
    class ProgramListAdapter extends BaseListAdapter<ProgramListObject.ProgramListItem> {

        public ProgramListAdapter(Context context, List<ProgramListObject.ProgramListItem> objects) {
            super(context, 0, objects);
        }

        /**
         * Clears, then adds, then notifies once, so the list redraws with only the new page.
         */
        public void replaceItems(List<ProgramListObject.ProgramListItem> items) {
            clearItems();
            addItems(items);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProgramListObject.ProgramListItem item = getItem(position);
            ViewHolder holder;
            // The holder is created only for a freshly inflated row. A reused row keeps its holder
            // in the tag, which saves repeating the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_news1, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.img);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.sourceView = (TextView) convertView.findViewById(R.id.source);
                holder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count);
                holder.vipTextView = (TextView) convertView.findViewById(R.id.vip_text);
                holder.flagView = (ImageView) convertView.findViewById(R.id.subject_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // is_purchased 0 shows the VIP label. Both branches set visibility, so a recycled row
            // does not keep the previous item's state.
            if (item.getIs_purchased() == 0) {
                holder.vipTextView.setVisibility(View.VISIBLE);
            } else {
                holder.vipTextView.setVisibility(View.GONE);
            }
            if (item.getPoster_list().getPostUrl() != null) {
                ImageLoader3.get(holder.imageView.getContext()).loadImage(item.getPoster_list().getPostUrl(), holder.imageView);
            }
            holder.nameView.setText(item.getName());
            // The source name and the formatted release time are separated by four spaces.
            holder.sourceView.setText(item.getSource() + "    " + VideoFragment.formatReleaseTime(item.getRelease_time()));
            holder.commentCountView.setText(item.getComment_num() + "评论");

            // When the local database holds a news record for the current user id and this item
            // id, the title uses color_8; otherwise it uses color_1.
            dbHelper db = dbHelper.getInstance(getActivity());
            String userId = "" + AppConfig.userId;
            Object news = db.query(dbHelper.DataType.DataNews, userId, item.getId());
            if (news == null)
                holder.nameView.setTextColor(HomeRecommendFragment.this.getResources().getColor(R.color.color_1));
            else
                holder.nameView.setTextColor(HomeRecommendFragment.this.getResources().getColor(R.color.color_8));
            if (item.getType() == 21) {
                holder.flagView.setVisibility(View.VISIBLE);
            } else {
                holder.flagView.setVisibility(View.GONE);
            }
            // A new listener is set on each bind, so the click always launches the item currently
            // bound to the row.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgramLauncher.builder(getContext(), item.getType(), item.getId())
                            .setActionParam(10L)
                            .setSeriesId(item.getSeries_id())
                            .setLabel("")
                            .setGroupId(item.creater_id + "")
                            .setExtraFlags(item.status)
                            .setMusicItem(new MusicPlayObject.MusicPlayItem(item))
                            .setListener(new ProgramLauncher.LaunchListener() {
                                @Override
                                public void onLaunchBlocked(int type, boolean needsLogin) {
                                    if (needsLogin)
                                        showTipDialog();
                                }
                            })
                            .build()
                            .launch();
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView nameView, sourceView, commentCountView, vipTextView;
            ImageView flagView;
        }
    }

    /**
     * Fetches page 1 with twelve history entries and shows at most the first six in the history
     * pager. An empty or missing list hides the pager. Each call installs a new adapter.
     */
    private void loadHistoryList() {
        String url = AppConfig.apiUrl + "history/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("pageidx", "1");
        params.put("pagenum", "12");
        params.put("postersize", "246x138");

        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                HistoryListObject ret = gson.fromJson(response, HistoryListObject.class);
                List<HistoryListObject.HistoryListItem> items = ret.getHistoryList();
                // For example, 9 entries become a subList view of the first 6.
                if (ret.getHistoryList() != null && items.size() > 6) {
                    items = items.subList(0, 6);
                }
                if (items != null && items.size() > 0) {
                    // The pager is shown again if an earlier empty response had hidden it.
                    if (historyPager.getVisibility() == View.GONE) {
                        historyPager.setVisibility(View.VISIBLE);
                    }
                    HistoryPagerAdapter adapter = new HistoryPagerAdapter(items);
                    historyPager.setAdapter(adapter);
                } else {
                    historyPager.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Pager adapter for the history strip. Each page is 0.4 of the pager width, so 1 / 0.4 = 2.5
     * items are visible at once.
     */
    class HistoryPagerAdapter extends PagerAdapter implements OnClickListener {
        private List<HistoryListObject.HistoryListItem> items = new ArrayList<HistoryListObject.HistoryListItem>();

        public HistoryPagerAdapter(List<HistoryListObject.HistoryListItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object item) {
            return view == item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public float getPageWidth(int position) {
            return 0.4f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.grid_item_recommend, container, false);
            RatioImageView img = (RatioImageView) v.findViewById(R.id.img);
            img.setRatio(0.6f);
            TextView nameView = (TextView) v.findViewById(R.id.name);
            TextView timeView = (TextView) v.findViewById(R.id.title);

            // Positions index the list directly, because getCount returns the real size and
            // nothing loops.
            HistoryListItem item = items.get(position);

            if (!TextUtils.isEmpty(item.getPosterList().getPostUrl())) {
                ImageLoader3.get(img.getContext()).loadImage(item.getPosterList().getPostUrl(), img);
            }

            v.setPadding((int) AppConfig.dp2px(5), (int) AppConfig.dp2px(0),
                    (int) AppConfig.dp2px(5), (int) AppConfig.dp2px(0));
            nameView.setText(item.getName());
            // The play offset is shown after the prefix "观看至 ".
            timeView.setText("观看至 " + TimeFormatter.formatPlayTime(item.getOfftime()));
            v.setTag(item);
            v.setOnClickListener(this);

            container.addView(v, 0);
            return v;
        }

        /**
         * Launches with action parameter 15 and also passes the entry's offtime to the launcher,
         * so history launches differ from the other lists.
         */
        @Override
        public void onClick(View v) {
            HistoryListItem item = (HistoryListItem) v.getTag();
            ProgramLauncher.builder(HomeRecommendFragment.this.getContext(), item.getType(), item.getId())
                    .setActionParam(15L)
                    .setSeriesId(item.series_id)
                    .setMusicItem(new MusicPlayObject.MusicPlayItem(item))
                    .setOffTime(item.getOfftime())
                    .setListener(new ProgramLauncher.LaunchListener() {
                        @Override
                        public void onLaunchBlocked(int type, boolean needsLogin) {
                            if (needsLogin)
                                showTipDialog();
                        }
                    })
                    .build()
                    .launch();
        }
    }

    /**
     * Grid adapter for one category's recommendations. Each cell shows a poster, a source tag, a
     * VIP label, a flag, and text chosen by the item type, and a tap launches the program.
     */
    class RecommendItemAdapter extends BaseGridAdapter<RecommendData.RecommendInfo> implements
            OnClickListener {

        int index = 0;

        public RecommendItemAdapter(Activity context, ArrayList<RecommendData.RecommendInfo> recommendInfos) {
            super(context, 2);
            // buildContent passes an empty list; items arrive later through loadRecommendSection.
            addItems(recommendInfos);
        }

        @Override
        protected View getItemView(View convertView, int position, final RecommendData.RecommendInfo item, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.grid_item_recommend, parent, false);
            }

            RatioImageView img = (RatioImageView) view.findViewById(R.id.img);
            TextView tag = (TextView) view.findViewById(R.id.program_source);
            ViewStyler.applyIconFont(tag);
            TextView vipTextView = (TextView) view.findViewById(R.id.vip_text);
            ImageView flagView = (ImageView) view.findViewById(R.id.subject_flag);
            // Unpurchased items show the VIP label. For type 1 its bottom margin is also set to 2
            // dp.
            if (item.getIs_purchased() == 0) {
                if (item.getType() == 1) {
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)vipTextView.getLayoutParams();
                    param.bottomMargin = (int)AppConfig.dp2px(2);
                    vipTextView.setLayoutParams(param);
                }
                vipTextView.setVisibility(View.VISIBLE);
            } else {
                vipTextView.setVisibility(View.GONE);
            }
            // Type 1 loads the realtime poster url after a null check on the poster list. Other
            // types load the regular poster url.
            if (item.getType() == 1) {
                if (item.getPoster_list() != null && !TextUtils.isEmpty(item.getPoster_list().getRealtimePostUrl())) {
                    ImageLoader2 loader = ImageLoader3.get(img.getContext());
                    loader.loadImage(item.getPoster_list().getRealtimePostUrl(), img);
                }
            } else if (item.getPoster_list().getPostUrl() != null) {
                ImageLoader2 loader = ImageLoader3.get(img.getContext());
                loader.loadImage(item.getPoster_list().getPostUrl(), img);
            }
            TextView nameView = (TextView) view.findViewById(R.id.name);
            TextView timeView = (TextView) view.findViewById(R.id.title);
            TextView iconTextView = (TextView) view.findViewById(R.id.icon);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
            // Icon and progress bar start hidden on every bind, so a recycled cell does not keep
            // them from an item of another type.
            iconTextView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            ViewStyler.applyIconFont(iconTextView);
            iconTextView.setTextColor(HomeRecommendFragment.this.getResources().getColor(AppConfig.iconColor));

            tag.setVisibility(View.VISIBLE);
            // The source tag text is the code that ChannelCodes returns for the item's source.
            tag.setText(ChannelCodes.getInstance().getCode(item.getSource()));
            // Even positions get 10 dp on the left and 5 dp on the right; odd positions get the
            // reverse.
            if (position % 2 == 0) {
                view.setPadding((int) AppConfig.dp2px(10), (int) AppConfig.dp2px(4),
                        (int) AppConfig.dp2px(5), (int) AppConfig.dp2px(4));
            } else {
                view.setPadding((int) AppConfig.dp2px(5), (int) AppConfig.dp2px(4),
                        (int) AppConfig.dp2px(10), (int) AppConfig.dp2px(4));
            }
            nameView.setText(item.getName());
            //set different text according to type
            if (item.getType() == 4) {
                timeView.setText("更新至第" + item.getShowCurrent_idx());
            }
            if (item.getType() == 2) {
                if (item.getSeries_total() > 1 && !TextUtils.isEmpty(item.getCurrent_idx()))
                    timeView.setText("更新至第" + item.getShowCurrent_idx());
                else {
                    iconTextView.setVisibility(View.VISIBLE);
                    timeView.setText(item.getShowTimes() + "次");
                }
            }
            // Type 1 hides the source tag and shows the progress of the first schedule entry. The
            // item name moves to the second text line, and the title shows that entry's name, or
            // "无节目信息" when there is none.
            if (item.getType() == 1) {
                tag.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(getProgressPercent(item));
                timeView.setText(item.getName());
                nameView.setText(item.getPfInfoList() != null && item.getPfInfoList().size() > 0 ? item.getPfInfoList().get(0).getName() : "无节目信息");
            }
            if (item.getType() == 21) {
                flagView.setVisibility(View.VISIBLE);
            } else {
                flagView.setVisibility(View.GONE);
            }
            view.setTag(item);
            view.setOnClickListener(this);

            return view;
        }

        /**
         * Passes the top label id of the item's first label entry to the launcher, or an empty
         * string when the item has no labels.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            RecommendData.RecommendInfo item = (RecommendData.RecommendInfo) v
                    .getTag();
            String topLabelId = "";
            if (item.getLabel_list() != null && item.getLabel_list().size() > 0) {
                List<LabelListItem> labelLists = item.getLabel_list();
                LabelListItem labelListItem = labelLists.get(0);
                topLabelId = labelListItem.getToplabel().getId();
            }
            ProgramLauncher.builder(HomeRecommendFragment.this.getContext(), item.getType(), item.getId())
                    .setActionParam(10L)
                    .setSeriesId(item.getSeries_id())
                    .setLabel(topLabelId)
                    .setGroupId(item.creater_id + "")
                    .setExtraFlags(item.status)
                    .setMusicItem(new MusicPlayObject.MusicPlayItem(item)).setListener(new ProgramLauncher.LaunchListener() {
                @Override
                public void onLaunchBlocked(int type, boolean needsLogin) {
                    if (needsLogin)
                        showTipDialog();
                }
            }).build().launch();

        }

        /**
         * Returns the elapsed share of the first schedule entry as a percentage: (now - start) *
         * 100 / (end - start). For start 1000, end 2000 and now 1500 it returns 50. A missing or
         * empty list gives 0. Non-numeric times make parseLong throw, and equal start and end
         * times make the long division throw ArithmeticException.
         */
        private int getProgressPercent(RecommendData.RecommendInfo item) {
            if (item.getPfInfoList() == null)
                return 0;
            if (item.getPfInfoList().size() == 0)
                return 0;
            long start = Long.parseLong(item.getPfInfoList().get(0).getStart_time());
            long end = Long.parseLong(item.getPfInfoList().get(0).getEnd_time());
            long duration = end - start;
            long cur = TimeFormatter.getCurrentTime();
            long off = cur - start;
            // Multiplying by 100 before dividing keeps whole-percent precision in long arithmetic.
            // ProgressBar.setProgress clamps values below 0 or above the maximum.
            return (int) (off * 100 / duration);
        }
    }
}
