/*
 * Shows a home-page tab of live rooms: a looping banner of programs of one root type, followed by
 * one titled section per child type, each with its own grid of rooms. loadData looks up the root
 * type, then loadBannerData fetches up to five programs for it. bindBannerAndSections then builds
 * a HeaderAdapter holding the banner header and, for every child type, a section header plus a
 * LiveRoomAdapter that fills itself from its own request of up to eight programs. Failures go to
 * showPageState, which hides the pull-to-refresh layout and picks an error view. autoScrollHandler
 * advances the banner every ten seconds, and lifecycle callbacks and page selection restart or
 * clear that timer.
 */
package com.melsadex.join.mobile.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseGridAdapter;
import cn.melsadex.android.widget.HeaderAdapter;

import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.AppUtils;
import com.melsadex.join.homed.util.ImageLoader2;
import com.melsadex.join.homed.util2.NetworkUtil;
import com.melsadex.join.homed.widget.CirclePageIndicator;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.homed.widget.LoopPagerAdapter;
import com.melsadex.join.homed.widget.PageStateLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class BoPageFragment extends BaseHomePageFragment {
    private final static String TAG = "BoPageFragment";
    private HFreeListView listView;
    private PtrHTFrameLayout pullRefreshLayout;
    private PageStateLayout pageState;
    /**
     * Rebuilt on every successful banner load and then set on listView; it holds the banner
     * header, the section headers and one room adapter per child type, in the order they are
     * added.
     */
    HeaderAdapter sectionAdapter;
    /**
     * Root type for this tab, looked up again on every loadData. loadBannerData dereferences it,
     * and loadData only calls that method when the lookup returned non-null.
     */
    private TypeListObject.TypeChildren typeChildren;

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.bo_fragment_room_list, null);
        initViews(view);
        return view;
    }

    @Override
    protected void lazyLoad(boolean reEntered) {
        // Passes true to the base class whatever reEntered is.
        super.lazyLoad(true);
    }

    @Override
    public void loadData() {
        // The root type comes from the application's cached type tree. When it is absent no
        // request is made, and the default case of showPageState checks the network to choose the
        // error view.
        typeChildren = BaseApplication.findTypeChildren(AppConfig.boTypeId);
        if (typeChildren != null) {
            // initView shows the loading indicator. It is hidden again by initListener on a
            // successful banner response, or by initExtraData inside showPageState.
            initView();
            showPullRefresh();
            loadBannerData();
        } else {
            showPageState(2);
        }
    }

    @Override
    protected void initView() {
        pageState.showLoading();
    }

    @Override
    protected void initListener() {
        pageState.hideLoading();
    }

    @Override
    protected void initExtraData() {
        pageState.hideLoading();
    }

    private void initViews(View view) {
        pageState = (PageStateLayout) view.findViewById(R.id.page_state);
        // Tapping refresh on an error view reruns the whole loadData, including the type lookup.
        pageState.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        pullRefreshLayout = (PtrHTFrameLayout) view.findViewById(R.id.pull_to_fresh_view);
        listView = (HFreeListView) view.findViewById(R.id.listView);
        // Pulling down reloads only the banner and sections, reusing the type found by the last
        // loadData.
        pullRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // refreshComplete is called 300 ms after the pull, right after loadBannerData
                // returns, rather than from its response listener.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BoPageFragment.this.loadBannerData();
                        pullRefreshLayout.refreshComplete();
                    }
                }, 300);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the library's default check says the content can be
                // pulled down, that is, when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Builds a titled header row that opens BoDispatchActivity with action type 4 and the child
     * type id, and appends it to sectionAdapter. bindBannerAndSections adds each header right
     * before its room adapter, so every title sits above its own list. Returns null and adds
     * nothing when the fragment is detached.
     */
    private View createSectionHeader(String title, HeaderAdapter sectionAdapter, final int subTreeId, HFreeListView listView) {
        if (getActivity() == null) {
            return null;
        }

        //初始化Header
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_header_new, listView, false);
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(title);
        TextView more = (TextView) view.findViewById(R.id.more);
        more.setText("更多");
        ViewStyler.applyIconFont((TextView) view.findViewById(R.id.icon_more));
        view.findViewById(R.id.line).setBackgroundColor(
                getResources().getColor(AppConfig.lineColor));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BoDispatchActivity.class);
                intent.putExtra("EXTRA_ACTION_TYPE", 4);
                intent.putExtra("EXTRA_BO_SUB_TREE_ID", subTreeId);
                startActivity(intent);
            }
        });
        sectionAdapter.addHeader(view);
        sectionAdapter.notifyDataSetChanged();
        return view;
    }

    // 0: the server returned an error, 1: nothing to show, otherwise the network is checked
    private void showPageState(int state) {
        dataLoaded = false;
        initExtraData();
        // The pull-to-refresh layout is hidden for every state, including 1, where no error view
        // is shown, so that case leaves the tab blank.
        pullRefreshLayout.setVisibility(View.GONE);
        switch (state) {
            case 0:
                pageState.setErrorInfo(R.drawable.image_server_return_false, getResources().getString(R.string.server_retrun_false), true).show();
                break;
            case 1:
                break;
            default:
                // Network type 0 is treated as disconnected. Otherwise AppUtils.isNetworkAvailable
                // separates an unusable network from one that works while the content server does
                // not.
                if (NetworkUtil.getNetworkType(getActivity()) == 0) {
                    pageState.setErrorInfo(R.drawable.image_network_not_connection, getResources().getString(R.string.network_disconnection), true).show();
                    // The flag starts true and is only ever set false, so this toast appears at
                    // most once per fragment instance, while the error view itself is shown each
                    // time.
                    if (disconnectToastShown) {
                        showToast(getResources().getString(R.string.network_disconnection));
                        disconnectToastShown = false;
                    }
                } else {
                    if (!AppUtils.isNetworkAvailable()) {
                        pageState.setErrorInfo(R.drawable.image_network_disable, getResources().getString(R.string.network_disable), true).show();
                        if (networkDisableToastShown) {
                            showToast(getResources().getString(R.string.network_disable));
                            networkDisableToastShown = false;
                        }
                    } else {
                        Log.d(TAG, "connect baidu.com success,but unable connect homed server");
                        pageState.setErrorInfo(R.drawable.image_service_exception, getResources().getString(R.string.service_exception), true).show();
                    }
                }
                break;
        }
    }

    private void showPullRefresh() {
        pullRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requests page 1 with 5 programs of the root type. A null response goes to the network check,
     * a non-zero ret goes to the server error view, and ret 0 hides the loader and rebuilds the
     * whole list.
     */
    private void loadBannerData() {
        ApiClient.getInstance().getProgramList(typeChildren.getId() + "", 1, 5, null, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    showNetworkErrorOnce();
                    ProgramListObject programListObject = new GsonBuilder().create()
                            .fromJson(response, ProgramListObject.class);
                    if (programListObject.getRet() == 0) {
                        List<ProgramListObject.ProgramListItem> items = programListObject.getList();
                        // A missing list becomes empty, so the sections are still built, just
                        // without a banner.
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        initListener();
                        bindBannerAndSections(items);
                    } else {
                        showPageState(0);
                    }
                } else {
                    showPageState(2);
                }
            }
        });
    }

    /**
     * Even after a response arrives, a network type of 0 triggers the same one-time disconnection
     * toast as showPageState, sharing its flag.
     */
    private void showNetworkErrorOnce() {
        if (NetworkUtil.getNetworkType(getActivity()) == 0) {
            if (disconnectToastShown) {
                showToast(getResources().getString(R.string.network_disconnection));
                disconnectToastShown = false;
            }
        }
    }

    /**
     * A fresh HeaderAdapter replaces the old one on every call, so each pull refresh rebuilds
     * every header and sends one room request per child type again.
     */
    private void bindBannerAndSections(List<ProgramListObject.ProgramListItem> banners) {
        if (typeChildren == null) {
            return;
        }
        sectionAdapter = new HeaderAdapter();
        if (banners != null && banners.size() > 0) {
            View bannerLayout = LayoutInflater.from(getContext()).inflate(R.layout.bo_layout_banner, listView, false);
            bannerPager = (ViewPager) bannerLayout.findViewById(R.id.pager);
            bannerPager.setAdapter(new BannerPagerAdapter2(banners));
            // Starts near loopBase, aligned to a multiple of the banner count, so the first banner
            // shows and swiping back works. With 3 banners: 10000 - 10000 % 3 = 10000 - 1 = 9999,
            // and 9999 % 3 = 0 selects banners.get(0).
            bannerPager.setCurrentItem(loopBase - loopBase % banners.size());
            pullRefreshLayout.setViewPager(bannerPager);
            CirclePageIndicator mIndicator = (CirclePageIndicator) bannerLayout.findViewById(R.id.indicator);
            mIndicator.setViewPager(bannerPager);
            // pageChangeListener is registered through the indicator, so page selections reach it
            // and restart the auto-scroll delay.
            mIndicator.setOnPageChangeListener(pageChangeListener);
            sectionAdapter.addHeader(bannerLayout);
            sectionAdapter.notifyDataSetChanged();
        }
        // The type tree is looked up again here rather than reusing typeChildren; each child
        // becomes one section, in list order. With no children, only the banner (if any) is shown.
        TypeListObject.TypeChildren rootType = BaseApplication.findTypeChildren(AppConfig.boTypeId);
        if (rootType != null && rootType.getChildren() != null && rootType.getChildren().size() > 0) {
            for (TypeListObject.TypeChildren typeItem : rootType.getChildren()) {
                createSectionHeader(typeItem.getName(), sectionAdapter, typeItem.getId(), listView);
                LiveRoomAdapter roomAdapter = new LiveRoomAdapter(getActivity());
                sectionAdapter.addAdapter(roomAdapter);
                loadRoomsForType(roomAdapter, typeItem.getId());
            }
        }
        listView.setAdapter(sectionAdapter);
    }

    /**
     * Fetches page 1 with 8 programs for one child type and hands the list to that section's
     * adapter. A null response, null parse result or non-zero ret leaves the section empty, with
     * no error shown.
     */
    private void loadRoomsForType(final LiveRoomAdapter roomAdapter, int typeId) {
        ApiClient.getInstance().getProgramList(typeId + "", 1, 8, null, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    ProgramListObject programListObject = new GsonBuilder().create()
                            .fromJson(response, ProgramListObject.class);
                    if (programListObject != null && programListObject.ret == 0) {
                        roomAdapter.setList(programListObject.getList());
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the hidden case acts here, removing pending auto-scroll messages; becoming visible
        // restarts nothing in this method.
        if (hidden) {
            if (autoScrollHandler != null) {
                autoScrollHandler.removeMessages(0);
            } else if (autoScrollHandler != null) {
                autoScrollHandler.removeMessages(0);
                autoScrollHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (autoScrollHandler != null) {
            // Passing null clears every pending message and runnable of the handler, stopping
            // auto-scroll until onResume posts a new one.
            autoScrollHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        checkLazyLoad();
        // The handler is created with the fragment and never cleared, so a fresh ten-second
        // auto-scroll message is posted on every resume.
        if (autoScrollHandler != null) {
            autoScrollHandler.sendEmptyMessageDelayed(0, 10000);
        }
    }

    /**
     * Endless banner adapter: getCount reports Integer.MAX_VALUE, and each position maps to
     * banners[position % size], so paging keeps cycling through the list. The same instance is the
     * click listener for every page.
     */
    class BannerPagerAdapter2 extends LoopPagerAdapter implements View.OnClickListener {
        private List<ProgramListObject.ProgramListItem> banners = new ArrayList<>();

        public BannerPagerAdapter2(List<ProgramListObject.ProgramListItem> banners) {
            this.banners.clear();
            // The caller's list is kept by reference after the initial empty list is cleared.
            this.banners = banners;
        }

        @Override
        public int getRealCount() {
            if (banners == null) {
                return 0;
            }
            return banners.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.bo_list_item_banner, container, false);
            ImageView imgView = (ImageView) view.findViewById(R.id.img);
            TextView nameView = (TextView) view.findViewById(R.id.name);
            ImageView subjectImg = (ImageView) view.findViewById(R.id.subject_flag);
            if (banners != null && banners.size() > 0) {
                // With 5 banners, position 10003 gives 10003 % 5 = 3, the fourth banner.
                ProgramListObject.ProgramListItem item = banners.get(position % banners.size());

                // An id of "0" marks an item whose image URL is carried in its tag. Other items
                // use the poster list, with type 1 taking the realtime poster URL and the rest
                // taking the sized poster URL.
                if (item.getId().equals("0")) {
                    if (item.getTag() != null && !TextUtils.isEmpty(item.getTag().toString())) {
                        ImageLoader2.loadImage(item.getTag().toString(), imgView);
                    }
                } else {
                    if (item.getType() == 1) {
                        if (item.getPoster_list() != null && !TextUtils.isEmpty(item.getPoster_list().getRealtimePostUrl())) {
                            ImageLoader2.loadImage(imgView.getContext(), item.getPoster_list().getRealtimePostUrl(), imgView); //需要实时图
                        }
                    } else {
                        if (!TextUtils.isEmpty(item.getPoster_list().getPostUrl())) {
                            ImageLoader2.loadImage(item.getPoster_list().getPostUrlBySize(AppConfig.posterSize), imgView);
                        }
                    }

                }

                if (item.getType() == 21) {
                    subjectImg.setVisibility(View.VISIBLE);
                } else {
                    subjectImg.setVisibility(View.GONE);
                }
                nameView.setText(item.getName());
                // The item is stored as the page tag so onClick can read it back; pages built
                // before data exists get no listener.
                view.setTag(item);
                view.setOnClickListener(this);
            } else {
                nameView.setText("正在加载");
            }
            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Only type 22 items react. A logged-in user opens BoDispatchActivity with action 3 plus
         * the anchor, room id and status, the same extras as a room-list click; otherwise the
         * login dialog is shown. Other types do nothing.
         */
        @Override
        public void onClick(View v) {
            final ProgramListObject.ProgramListItem item = (ProgramListObject.ProgramListItem) v.getTag();

            if (item.getType() == 22) {
                if (isLoggedIn()) {
                    Intent intent = new Intent(getContext(), BoDispatchActivity.class);
                    intent.putExtra("EXTRA_ACTION_TYPE", 3);
                    intent.putExtra("EXTRA_ANCHOR_ID", item.creater_id + "");
                    intent.putExtra("EXTRA_ROOM_ID", item.getId());
                    intent.putExtra("EXTRA_ROOM_STATUS", item.status);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
            }
        }
    }

    /**
     * Grid adapter for one section's rooms, filled by loadRoomsForType through setList.
     * createItemView reuses convertView when given, so it resets every label, visibility, color
     * and listener on each bind instead of relying on the previous item's values.
     */
    class LiveRoomAdapter extends BaseGridAdapter<ProgramListObject.ProgramListItem> {

        public LiveRoomAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected View createItemView(View convertView, int position, final ProgramListObject.ProgramListItem item, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(BoPageFragment.this.getActivity()).inflate(R.layout.bo_list_item_live_room, null);
            }

            ImageView img = (ImageView) convertView.findViewById(R.id.poster);
            TextView statusText = (TextView) convertView.findViewById(R.id.tv_status);
            TextView roomNameText = (TextView) convertView.findViewById(R.id.tv_room_name);
            TextView titleText = (TextView) convertView.findViewById(R.id.tv_title);
            TextView onlineNumberText = (TextView) convertView.findViewById(R.id.tv_online_num);
            TextView dotText = (TextView) convertView.findViewById(R.id.tv_dot);
            TextView numDesText = (TextView) convertView.findViewById(R.id.tv_num_des);
            View bottomLine = convertView.findViewById(R.id.botton_line);
            View statusWrap = convertView.findViewById(R.id.ll_wrap_status);
            // Prefers the poster URL for AppConfig.posterSize and falls back to the plain poster
            // URL when that one is empty.
            String poster = !TextUtils.isEmpty(item.getPoster_list().getPostUrlBySize(AppConfig.posterSize)) ?
                    item.getPoster_list().getPostUrlBySize(AppConfig.posterSize) : item.getPoster_list().getPostUrl();
            ImageLoader2.displayImage(BoPageFragment.this.getContext(), poster, img);
            // Status 0 shows the view count with a replay label, 1 shows the online count with a
            // live label, and any other value shows frozen with the view count.
            if (item.status == 0) {
                dotText.setVisibility(View.GONE);
                statusText.setText("回放");
                onlineNumberText.setText(item.getShowTimes() + "");
                numDesText.setText("人看过");
            } else if (item.status == 1) {
                dotText.setVisibility(View.GONE);
                statusText.setText("直播中");
                onlineNumberText.setText(item.online_num + "");
                numDesText.setText("人在看");

            } else {
                onlineNumberText.setText(item.getShowTimes() + "");
                dotText.setVisibility(View.GONE);
                statusText.setText("冻结");
                numDesText.setText("人看过");
            }
            // The text color follows the same three-way status split as setStatusBackground, so
            // the label and its background change together.
            if (item.status == 0 || item.status == 1) {
                statusText.setTextColor(ContextCompat.getColor(BoPageFragment.this.getContext(), R.color.white));
            } else {
                statusText.setTextColor(ContextCompat.getColor(BoPageFragment.this.getContext(), R.color.black));
            }
            setStatusBackground(statusWrap, item.status);
            roomNameText.setText(item.getAbstract_Introduction());
            titleText.setText(item.getName());
            // The divider is hidden only on the adapter's last row and set visible on every other
            // row, since a recycled row may still have it hidden.
            if (position == getCount() - 1) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
            // A new listener is made per bind so that it captures this row's item rather than one
            // from an earlier bind of the same view.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoggedIn()) {
                        Intent intent = new Intent(BoPageFragment.this.getContext(), BoDispatchActivity.class);
                        intent.putExtra("EXTRA_ACTION_TYPE", 3);
                        intent.putExtra("EXTRA_ANCHOR_ID", item.creater_id + "");
                        intent.putExtra("EXTRA_ROOM_ID", item.getId());
                        intent.putExtra("EXTRA_ROOM_STATUS", item.status);
                        startActivity(intent);
                    } else {
                        showLoginDialog();
                    }
                }
            };
            convertView.setTag(item);
            convertView.setOnClickListener(listener);
            return convertView;
        }
    }

    /**
     * Start offset for the banner pager, leaving thousands of pages before position 0 to swipe
     * back through.
     */
    private final int loopBase = 10000;
    private ViewPager bannerPager;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (autoScrollHandler != null) {
                autoScrollHandler.removeMessages(0);
                autoScrollHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Recolors the view's existing background by status: 0, 1, or anything else. The background
     * must be a GradientDrawable for the cast, and a null background leaves the view unchanged.
     */
    private void setStatusBackground(View view, int status) {
        String bg = "#EEEEEE";
        if (status == 0) {
            bg = "#F28300";
        } else if (status == 1) {
            bg = "#F84622";
        } else {
            bg = "#EEEEEE";
        }
        GradientDrawable roundRadius = (GradientDrawable) view.getBackground();
        if (roundRadius != null) {
            roundRadius.setColor(Color.parseColor(bg));
            view.setBackground(roundRadius);
        }
    }

    /**
     * Message 0 moves the banner one page forward with animation and then reposts itself after ten
     * seconds, a loop that runs until onPause or hiding removes it. A null bannerPager only skips
     * the move; the loop keeps going. The handler uses the looper of the thread that created the
     * fragment.
     */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (bannerPager != null) {
                        int index = bannerPager.getCurrentItem() + 1;
                        bannerPager.setCurrentItem(index, true);
                    }
                    this.sendEmptyMessageDelayed(0, 10000);
                    break;
            }
        }
    };
    /**
     * Both flags start true and are set false once their toast appears; nothing here sets them
     * back to true.
     */
    private boolean disconnectToastShown = true;
    private boolean networkDisableToastShown = true;
}
