/*
 * Shows a paged, pull-to-refresh list of programs from the column found under
 * Config.LABEL_BO_SHOW, with title and start-live buttons that open other pages only when
 * Config.islogin is above 0. onResume, pull-to-refresh and the page-state refresh load page 1,
 * while scrolling to the footer loads nextPageIdx. getData fetches PENDINGSIZE items for boTypeId,
 * parses the JSON with Gson, replaces or extends mProgramList and posts SHOWADDDATA, whose handler
 * passes the list to BoAdapter. nextPageIdx, currPageIdx, appending and errorType are shared
 * between the request callback, the scroll listener and the footer click listener. The footer
 * shows loading, no-more and tap-to-retry states, and PageStateLayout replaces the whole list for
 * a missing column, an empty first page or an error.
 */
package com.melsadex.join.homed.mobile.pingyao.bo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BucketListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.utils.Utils;
import com.melsadex.join.homed.mobile.pingyao.widget.PageStateLayout;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.ToastUtils;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.mobile.live.BoActivityDispatch;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class BoFragment extends BaseFragment {

    private static final String TAG = BoFragment.class.getSimpleName();
    private TextView        title, right;
    private PtrHTFrameLayout ptr_frameLayout;
    private HFreeListView listView;
    private PageStateLayout pageStateLayout;
    /**
     * Footer text that getData switches between loading, no-more and tap-to-retry; the retry
     * listener is attached to and removed from this view.
     */
    TextView loadStatusView;
    private BoAdapter  boAdapter;
    private View startLiveView;

    /**
     * Column id sent with every list request; it stays 0 until onResume or the page-state refresh
     * finds the column.
     */
    int boTypeId = 0;
    /**
     * Holds the loaded programs; a page-1 load clears and refills it, an append adds to its end,
     * and each SHOWADDDATA passes it to the adapter.
     */
    ArrayList<ProgramListObject.ProgramListItem> mProgramList = new ArrayList<>();

    /**
     * Page to request on the next append: any non-empty page-1 load resets it to 2, and each
     * non-empty append adds one.
     */
    int nextPageIdx = 1;
    /**
     * Set at the start of every getData call, so inside a response it holds the page of the most
     * recent request, which may not be the page being answered.
     */
    int currPageIdx = 1;
    /**
     * Stops the scroll listener from starting a second append while one is outstanding; it is
     * cleared only when a response to an append arrives.
     */
    boolean appending = false;
    /**
     * Page size sent with every request; a first page shorter than this is taken to mean there is
     * nothing more to load.
     */
    private final int PENDINGSIZE = 18;
    private static final int NODATA = 0;
    private static final int SHOWADDDATA = 1;
    ErrorType    errorType = ErrorType.NONE;

    /**
     * Created with no looper argument, so it handles messages on the looper of the thread that
     * creates the fragment. NODATA empties the adapter only when the latest request was for page
     * 1, and SHOWADDDATA pushes the current mProgramList into the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NODATA:
                    if (currPageIdx == 1) {
                        boAdapter.clear();
                        boAdapter.notifyDataSetChanged();
                    }
                    break;
                case SHOWADDDATA:
                    // Drops any SHOWADDDATA still queued; this message already shows the current
                    // list, so one refresh covers several quick loads.
                    removeMessages(SHOWADDDATA);
                    boAdapter.setList(mProgramList);
                    boAdapter.notifyDataSetChanged();
                    break;
            }

        }
    };

    /**
     * Kind of the last error shown; showToast compares against it.
     */
    private enum ErrorType {
        SERVER_ERROR, NETWORK_ERROR, NONE
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_bo, container, false);
        initUI(view);
        initEvent();
        return view;
    }

    /**
     * Runs on every resume, so returning to this screen reloads page 1 and scrolls back to the
     * top. If no column exists under Config.LABEL_BO_SHOW, the list is hidden and a no-column
     * state is shown instead of loading anything.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MobileApplication.getTypeChildrenByLabelPosition(Config.LABEL_BO_SHOW) == null) {
            Log.i(TAG, "没找到直播栏目树");
            ptr_frameLayout.setVisibility(View.GONE);
            pageStateLayout.setResources(R.drawable.image_no_data, "无直播秀栏目", false).show();
        } else {
            ptr_frameLayout.setVisibility(View.VISIBLE);
            boTypeId = MobileApplication.getTypeChildrenByLabelPosition(Config.LABEL_BO_SHOW).getId();
            pageStateLayout.showLoadingView();
            listView.setSelection(0);
            getData(1,false);
        }
    }

    /**
     * Must run before initEvent and before any getData call, because those use the views, footer,
     * progress and adapter assigned here.
     */
    private void initUI(View root) {
        title = (TextView) root.findViewById(R.id.title_text);
        right = (TextView) root.findViewById(R.id.title_right);
        ptr_frameLayout = (PtrHTFrameLayout) root.findViewById(R.id.ptr_frameLayout);
        listView = (HFreeListView) root.findViewById(R.id.listView);
        // The footer holds the status text and spinner that getData updates and is the last row
        // the scroll listener looks for.
        footView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.loadmore_footer_layout, null, false);
        // The footer is inflated with no parent, so its list-row params are set here to span the
        // full width and wrap its height.
        footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        loadStatusView = (TextView) footView.findViewById(R.id.text);
        progress = footView.findViewById(R.id.loading_progress);
        listView.addFooterView(footView);
        listView.setFooterDividersEnabled(false);
        pageStateLayout = (PageStateLayout) root.findViewById(R.id.page_state_layou);
        startLiveView = root.findViewById(R.id.layout_start_live);

        boAdapter =new BoAdapter(getActivity());
        listView.setAdapter(boAdapter);
    }

    private void initEvent() {
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Config.islogin > 0) {
                    BoActivityDispatch.getInstance().goBoCenterPage(getActivity());
                } else {
                    showTipDialog();
                }
            }
        });

        // refreshComplete is posted 300 ms after the request starts, whether or not the response
        // has arrived, so the pull header closes on a timer and not on the result.
        ptr_frameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                getData(1, false);
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptr_frameLayout.refreshComplete();
                    }
                }, 300);
            }
        });

        //加载更多
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // An append starts only when scrolling stops with the last row, the footer, on
                // screen and no append is pending; the flag is set before the request so that
                // further idle events are ignored.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (listView.getCount() - 1) && !appending) {
                        appending = true;
                        getData(nextPageIdx, true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        startLiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Config.islogin > 0) {
                    BoActivityDispatch.getInstance().goBoPreparePage(getActivity());
                } else {
                    showTipDialog();
                }
            }
        });

        // Behaves like onResume but keeps the scroll position; the list is made visible first and
        // hidden again only if the column is still missing.
        pageStateLayout.setRefreshListener(new PageStateLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                ptr_frameLayout.setVisibility(View.VISIBLE);
                if (MobileApplication.getTypeChildrenByLabelPosition(Config.LABEL_BO_SHOW) == null) {
                    Log.i(TAG, "没找到直播栏目树");
                    ptr_frameLayout.setVisibility(View.GONE);
                    pageStateLayout.setResources(R.drawable.image_no_data, "无直播秀栏目", false).show();
                } else {
                    boTypeId = MobileApplication.getTypeChildrenByLabelPosition(Config.LABEL_BO_SHOW).getId();
                    pageStateLayout.showLoadingView();
                    getData(1,false);
                }

            }
        });
    }

    /**
     * Puts the footer into its loading state, records pageIndex as currPageIdx and requests that
     * page for boTypeId; isAdd chooses whether the response extends or replaces mProgramList. Null
     * content leads to a server or network error state, an empty list to the no-more state, and a
     * non-empty list to a list update.
     */
    private void getData(final int pageIndex, final boolean isAdd) {

        loadStatusView.setText(getResources().getString(R.string.loading_data));
        progress.setVisibility(View.VISIBLE);
        currPageIdx = pageIndex;
        APIManager.getInstance().getProgramList(""+boTypeId,  pageIndex, PENDINGSIZE, null, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                Log.i(TAG + "", content + "");
                // Cleared before any branch runs, so after any response to an append, including an
                // error, the next scroll to the footer can start another.
                if (isAdd) {
                    appending = false;
                }

                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    ProgramListObject response = gson.fromJson(content, ProgramListObject.class);
                    ArrayList<ProgramListObject.ProgramListItem> list = (ArrayList<ProgramListObject.ProgramListItem>) response.getList();
                    if (list == null || list.size() == 0) {
                        loadStatusView.setText("没有更多了!");
                        progress.setVisibility(View.GONE);
                        // An empty first page clears the adapter through NODATA, hides the list
                        // and shows the no-data state; the footer is also made tappable to retry.
                        if (pageIndex == 1){
                            handler.sendEmptyMessage(NODATA);
                            loadStatusView.setOnClickListener(listener);
                            ptr_frameLayout.setVisibility(View.GONE);
                            pageStateLayout.setResources(R.drawable.image_no_data, getString(R.string.channel_no_data), true).show();
                        } else {
                            // An empty later page stops the footer from retrying when tapped.
                            loadStatusView.setOnClickListener(null);
                        }
                    } else {
                        if (list.size() > 0) {

                            errorType = ErrorType.NONE;
                            pageStateLayout.loadingComplete();
                            if (isAdd) {
                                // Example: after a page-1 load nextPageIdx is 2, so this append
                                // holds page 2 and moves nextPageIdx to 3.
                                mProgramList.addAll(list);
                                nextPageIdx++;
                                handler.sendEmptyMessage(SHOWADDDATA);
                            } else {

                                // A page-1 load replaces everything, so stale items from earlier
                                // appends do not remain.
                                mProgramList.clear();
                                mProgramList.addAll(list);
                                nextPageIdx  = 2;
                                handler.sendEmptyMessage(SHOWADDDATA);

                            }

                            // A first page with 10 of 18 items stops the spinner and shows
                            // no-more, though a tap still calls getData(nextPageIdx, true). A
                            // short later page leaves the footer in its loading text.
                            if (list.size() < PENDINGSIZE && currPageIdx == 1) {
                                loadStatusView.setText("没有更多了!");
                                progress.setVisibility(View.GONE);
                                loadStatusView.setOnClickListener(listener);
                            }

                        } else if (Utils.checkInternet()) {

                            if (currPageIdx == 1) {
                                handler.sendEmptyMessage(NODATA);
                                ptr_frameLayout.setVisibility(View.GONE);
                                pageStateLayout.setResources(R.drawable.image_no_data, getString(R.string.channel_no_data), true).show();
                            }
                            loadStatusView.setText("没有更多了!");
                            progress.setVisibility(View.GONE);
                            loadStatusView.setOnClickListener(null);
                        } else {
                            showToast(ErrorType.NETWORK_ERROR, getResources().getString(R.string.network_disconnection));
                            if (nextPageIdx == 1) {
                                ptr_frameLayout.setVisibility(View.GONE);
                                pageStateLayout.setResources(R.drawable.image_network_not_connection, getString(R.string.network_disconnection), true).show();
                            } else {
                                loadStatusView.setOnClickListener(listener);
                                loadStatusView.setText("点击刷新更多");
                                progress.setVisibility(View.GONE);
                            }
                        }

                    }

                } else    if (Utils.checkInternet()) {
                    showToast(ErrorType.SERVER_ERROR, getResources().getString(R.string.service_exception));
                    ptr_frameLayout.setVisibility(View.GONE);
                    pageStateLayout.setResources(R.drawable.image_network_disable, getString(R.string.service_exception), true).show();
                } else {
                    showToast(ErrorType.NETWORK_ERROR, getResources().getString(R.string.network_disconnection));
                    // nextPageIdx is 1 only until the first non-empty page-1 load, since every
                    // such load sets it to at least 2; before that the whole page shows the
                    // disconnected state, and afterwards only the footer offers tap-to-retry.
                    if (nextPageIdx == 1) {
                        ptr_frameLayout.setVisibility(View.GONE);
                        pageStateLayout.setResources(R.drawable.image_network_not_connection, getString(R.string.network_disconnection), true).show();
                    } else {
                        loadStatusView.setOnClickListener(listener);
                        loadStatusView.setText("点击刷新更多");
                        progress.setVisibility(View.GONE);
                    }
                }

            }
        });

    }

    /**
     * The toast appears only when the error type differs from the last one. Repeated errors of one
     * kind stay silent until a successful load resets errorType to NONE.
     */
    public void showToast(ErrorType type, String text) {
        // E.g. two network failures in a row show one toast, but a server error after them shows
        // another, because the kind has changed.
        if (errorType != type) {
            errorType = type;
            ToastUtils.toastShowView(Gravity.CENTER, getActivity(), text, 1000);
        }
    }

    /**
     * This listener acts only on the footer text (id text), where it is set. Clicks from any other id do
     * nothing.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text:
                    getData(nextPageIdx , true);
                    break;
            }
        }
    };
    /**
     * Assigned in initUI; getData and the footer listener use them without null checks.
     */
    LinearLayout footView;
    View progress;

    /**
     * Fills one big-poster row per program, reusing inflated rows through the ViewHolder stored as
     * each row's tag.
     */
    class BoAdapter extends BucketListAdapter<ProgramListObject.ProgramListItem> {

        public BoAdapter(Activity ctx) {
            super(ctx);
        }

        public void setList(List<ProgramListObject.ProgramListItem> list) {
            setItems(list);
            notifyDataSetChanged();
        }

        @Override
        protected View getBucketElement(View convertView, int position, final  ProgramListObject.ProgramListItem currentElement, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is none to recycle; a recycled row keeps its
            // holder, so its children are not looked up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.bo_list_item_bigposter, null);
                holder.poster = (ImageView) convertView.findViewById(R.id.poster);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_room_name);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_online_num = (TextView) convertView.findViewById(R.id.tv_online_num);
                holder.tv_dot = (TextView) convertView.findViewById(R.id.tv_dot);
                holder.tv_num_des = (TextView) convertView.findViewById(R.id.tv_num_des);
                holder.tv_roomid = (TextView) convertView.findViewById(R.id.tv_roomid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String posterUrl = "";
            // The sized poster URL is used when present, otherwise the default one. The ?time=
            // suffix makes the URL differ on every bind, so Picasso does not reuse an image cached
            // under an earlier URL.
            if (!TextUtils.isEmpty(currentElement.getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE))) {
                posterUrl = currentElement.getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE) + "?time=" + System.currentTimeMillis();
            } else {
                posterUrl = currentElement.getPoster_list().getPostUrl() + "?time=" + System.currentTimeMillis();
            }

            Picasso.with(holder.poster.getContext())
                    .load(posterUrl)
                    .into(holder.poster);

            // Status 0 is shown as a replay with getShowTimes as its count, 1 as live with
            // online_num and the red dot, and any other value as frozen with getShowTimes.
            if (currentElement.status==0){
                holder.tv_dot.setVisibility(View.GONE);
                holder.tv_status.setText("回看");
                holder.tv_online_num.setText(""+currentElement.getShowTimes());
                holder.tv_num_des.setText("人看过");
            } else if (currentElement.status==1){
                holder.tv_dot.setVisibility(View.VISIBLE);
                holder.tv_status.setText("直播");
                holder.tv_online_num.setText(""+currentElement.online_num);
                holder.tv_num_des.setText("人在看");
            } else {
                holder.tv_online_num.setText(""+currentElement.getShowTimes());
                holder.tv_dot.setVisibility(View.GONE);
                holder.tv_status.setText("冻结");
                holder.tv_num_des.setText("人看过");
            }


            holder.tv_room_name.setText(currentElement.getAbstract_Introduction());
            holder.tv_title.setText(currentElement.getName());
            holder.tv_roomid.setText("房间ID："+currentElement.getId());

            // A new listener is made on each bind and captures this currentElement, so a recycled
            // row opens the program it is showing now and not the one it showed before.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Config.islogin > 0) {
                        BoActivityDispatch.getInstance().lookBoProgramPage(getActivity(),currentElement);
                    } else {
                        showTipDialog();
                    }
                }
            };
            convertView.setOnClickListener(listener);

            return convertView;
        }

        /**
         * Child views of one row, looked up once when the row is inflated.
         */
        class ViewHolder {
            ImageView poster;
            TextView tv_status;
            TextView tv_room_name;
            TextView tv_title;
            TextView tv_online_num;
            TextView tv_dot;
            TextView tv_roomid;
            TextView tv_num_des;
        }
    }
}
