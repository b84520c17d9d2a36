/*
 * Shows a paged list of live-show rooms for the type found under AppConfig.BO_TYPE, fetched 20 at
 * a time through ApiClient. onResume resolves the type id and calls refresh, which resets
 * pageNumber to 1 and calls loadPrograms. The adapter's load-more listener calls loadPrograms
 * again for later pages. Results go to onDataLoaded, which replaces or appends items and decides
 * whether more pages exist; failures go to onRequestFailed. pageNumber is the shared state that
 * separates first-page handling from load-more handling, and it advances only after a full page
 * arrives. Taps on rooms, the right title and the start-live area check login first, then open
 * BoDispatchActivity or SetPosterActivity.
 */
package com.melsadex.join.mobile.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.util.LogUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.widget.PageStateLayout;
import com.melsadex.join.mobile.live.anchor.SetPosterActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class BoListFragment extends BaseFragment {
    /**
     * Stays 0 until onResume finds the selected type, then is sent as a string to getProgramList.
     */
    private int typeId = 0;
    /**
     * One-based page to request next; refresh resets it to 1 and onDataLoaded increments it only
     * after a page of 20 or more entries.
     */
    private int pageNumber = 1;
    private boolean isLoading = true;
    private TextView titleText;
    private TextView rightTitle;
    private PtrHTFrameLayout ptrFrameLayout;
    private RecyclerView recyclerView;
    private PageStateLayout pageStateLayout;
    private View startLiveLayout;
    BigPosterAdapter adapter;

    /**
     * An errorCode of 0 means an empty result and shows a fixed no-data message without retry, so
     * msg is not displayed. Any other code shows msg with a retry button.
     */
    private void showError(int errorCode, String msg) {
        isLoading = false;
        if (errorCode == 0) {
            pageStateLayout.setState(R.drawable.live_image_no_data, "暂无相关数据", false).show();
        } else {
            pageStateLayout
                    .setState(R.drawable.image_service_exception, msg, true).show();
            // Retry restarts from page 1 through refresh.
            pageStateLayout.setRefreshListener(new PageStateLayout.RefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }
    }

    private void initViews(View root) {
        titleText = (TextView) root.findViewById(R.id.title_text);
        rightTitle = (TextView) root.findViewById(R.id.title_right);
        ptrFrameLayout = (PtrHTFrameLayout) root.findViewById(R.id.ptr_frameLayout);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        pageStateLayout = (PageStateLayout) root.findViewById(R.id.page_state_layout);
        startLiveLayout = root.findViewById(R.id.layout_start_live);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BigPosterAdapter(new ArrayList<ProgramListObject.ProgramListItem>());
        // The adapter calls this when the list is scrolled to its end; loadPrograms then requests
        // the current pageNumber.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPrograms();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the fragment's adapter field rather than the callback parameter. A
                // null item, such as for a stale position, is ignored.
                ProgramListObject.ProgramListItem programListItem = BoListFragment.this.adapter.getItem(position);
                if (programListItem == null) return;
                // Only type 22 opens a room; every other type does nothing.
                switch (programListItem.getType()) {
                    case 22:
                        if (isLoggedIn()) {
                            Intent intent = new Intent(getContext(), BoDispatchActivity.class);
                            // Action type 3 carries the anchor id as a string plus room id and
                            // status, unlike startBoDispatch, which sends type 2 with no room
                            // extras.
                            intent.putExtra("EXTRA_ACTION_TYPE", 3);
                            intent.putExtra("EXTRA_ANCHOR_ID", programListItem.creater_id + "");
                            intent.putExtra("EXTRA_ROOM_ID", programListItem.getId());
                            intent.putExtra("EXTRA_ROOM_STATUS", programListItem.status);
                            startActivity(intent);
                        } else {
                            showLoginDialog();
                        }

                        break;

                    default:
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void onDataLoaded(ProgramListObject programListObject) {
        // Ends the pull-to-refresh animation if this load came from a pull.
        if (ptrFrameLayout.isRefreshing()) ptrFrameLayout.refreshComplete();
        // Hides the full-page loading or error overlay before the list is shown.
        beginLoading();
        List<ProgramListObject.ProgramListItem> programListItems = programListObject.getList();
        if (programListItems == null) {
            programListItems = new ArrayList<>();
        }
        // pageSize counts returned items plus failed ids, so a page is judged full by what the
        // server attempted. For example, 17 items and 3 error ids give 20, and another page is
        // allowed.
        int errorListSize = programListObject.errorIdList == null ? 0 : programListObject.errorIdList.size();
        LogUtil.debug("errorIdListSize:" + errorListSize);
        int pageSize = programListItems.size() + errorListSize;
        LogUtil.debug("pageSize:" + pageSize);

        // The first page replaces the whole list and scrolls back to the top.
        if (pageNumber == 1) {
            adapter.setNewData(programListItems);
            recyclerView.scrollToPosition(0);
            if (pageSize == 0) {
                LogUtil.debug("BoListFragment", "第一页都没有数据");
                showError(0, getResources().getString(R.string.empty_data));
                return;
            } else if (pageSize < 20) {
                LogUtil.debug("BoListFragment", "第一页加载完，没有更多了");
                if (programListItems.size() == 0) {
                    showError(0, getResources().getString(R.string.empty_data));
                } else
                    adapter.loadMoreEnd();
                return;
            } else
                LogUtil.debug("BoListFragment", "可以加载下一页");
        } else {
            // Later pages append to the existing items.
            adapter.addData(programListItems);
            // A short later page, such as 12 entries on page 3, ends load-more without advancing
            // pageNumber.
            if (pageSize < 20) {
                LogUtil.debug("BoListFragment", "没有更多了");
                adapter.loadMoreEnd();
                return;
            } else
                LogUtil.debug("BoListFragment", "还可以加载下一页");
        }
        // Reached only after a page of 20 or more. Page 2 with 20 entries moves pageNumber to 3
        // for the next load-more.
        adapter.loadMoreComplete();
        pageNumber++;
    }

    /**
     * A first-page failure clears the list and shows the error overlay, where code 0 gives the
     * empty state. A later-page failure leaves pageNumber unchanged, so the adapter's retry
     * requests the same page.
     */
    private void onRequestFailed(Throwable t, int code, String msg) {
        if (ptrFrameLayout.isRefreshing()) ptrFrameLayout.refreshComplete();
        if (pageNumber == 1) {
            adapter.setNewData(new ArrayList<ProgramListObject.ProgramListItem>());
            showError(code, msg);
        } else {
            showLoadMoreFailed();
        }
    }

    private TypeListObject.TypeChildren getSelectedType() {
        // Returns null when no matching type exists, which onResume treats as no channel.
        return BaseApplication.findTypeChildren(AppConfig.BO_TYPE);
    }

    private void bindListeners() {
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Scrolls only when the first visible item is past the top.
                    if (mLinearLayoutManager.findFirstVisibleItemPosition() > 0) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
            }
        });

        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn()) {
                    // When the password flag is on, the dispatch screen opens only after the
                    // dialog reports a correct password.
                    if (LiveConfig.boPasswordEnabled) {
                        showPasswordDialog();
                    } else {
                        startBoDispatch();
                    }
                } else {
                    showLoginDialog();
                }
            }
        });
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        startLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn()) {
                    Intent intent = new Intent(getContext(), SetPosterActivity.class);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
            }
        });
    }

    private void showNoChannel() {
        // Hides the whole list frame; onResume makes it visible again once a type is found.
        ptrFrameLayout.setVisibility(View.GONE);
        pageStateLayout.setState(R.drawable.live_image_no_data, "无直播秀栏目", false).show();
    }

    private void showPasswordDialog() {
        ConfirmBoPasswordDialog dialog = new ConfirmBoPasswordDialog();
        dialog.setResultListener(new ConfirmBoPasswordDialog.ResultListener() {
            @Override
            public void onResult(boolean correct) {
                // A wrong password does nothing, so the dialog result alone decides the
                // navigation.
                if (correct) {
                    startBoDispatch();
                }
            }
        });
        // The child fragment manager ties the dialog to this fragment's lifecycle.
        dialog.show(getChildFragmentManager(), "ConfirmBoPasswordDialog");
    }

    private void startBoDispatch() {
        Intent intent = new Intent(getContext(), BoDispatchActivity.class);
        intent.putExtra("EXTRA_ACTION_TYPE", 2);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached here because the fragment manager adds the returned view
        // itself.
        View root = inflater.inflate(R.layout.bo_fragment_live_program_list, container, false);
        initViews(root);
        bindListeners();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resolves the type again and reloads from page 1, so the list refreshes
        // after returning from another screen.
        TypeListObject.TypeChildren typeChildren = getSelectedType();
        if (typeChildren == null) {
            showNoChannel();
            return;
        } else {
            typeId = typeChildren.getId();
            ptrFrameLayout.setVisibility(View.VISIBLE);
            recyclerView.smoothScrollToPosition(0);
            refresh();
        }
    }

    private void refresh() {
        pageNumber = 1;
        loadPrograms();
    }

    private void loadPrograms() {
        // The full-page loading state is shown only for the first page and only when
        // ptrFrameLayout.isRefreshing() is false.
        if (pageNumber == 1 && !ptrFrameLayout.isRefreshing())
            showLoadingState();
        // Page size 20 must match the threshold of 20 in onDataLoaded, or a full page would be
        // read as the last one.
        ApiClient.getInstance().getProgramList(typeId + "", pageNumber, 20, null, null, new ApiCallback<ProgramListObject>(ProgramListObject.class) {
            @Override
            public void onSuccess(ProgramListObject programListObject) {
                onDataLoaded(programListObject);
            }

            @Override
            public void onFailure(Throwable t, int code, String msg) {
                onRequestFailed(t, code, msg);
            }
        });
    }

    private void showLoadingState() {
        pageStateLayout.showLoading();
    }

    /**
     * Called on each successful response before data is bound, so the overlay never covers loaded
     * items.
     */
    private void beginLoading() {
        pageStateLayout.hide();
        isLoading = true;
    }

    private void showLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    /**
     * Binds one big-poster row per room using the bo_list_item_bigposter layout.
     */
    class BigPosterAdapter extends BaseQuickAdapter<ProgramListObject.ProgramListItem, BaseViewHolder> {

        public BigPosterAdapter(List<ProgramListObject.ProgramListItem> list) {
            super(R.layout.bo_list_item_bigposter, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProgramListObject.ProgramListItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, ProgramListObject.ProgramListItem item) {
            ImageView poster = helper.getView(R.id.poster);
            // The URL stays null when the item has no poster list; otherwise the URL for
            // AppConfig.POSTER_SIZE is used.
            String posterUrl = item.getPoster_list() == null ? null : item.getPoster_list().getPostUrlBySize(AppConfig.POSTER_SIZE);
            if (TextUtils.isEmpty(posterUrl)) {
                // A null or empty URL falls back to a local placeholder drawable.
                Glide.with(poster.getContext()).load(R.drawable.bg_item).into(poster);
            } else {
                // Timestamp parameter keeps the poster from being served from cache
                posterUrl = posterUrl + "?time=" + System.currentTimeMillis();
                Glide.with(poster.getContext()).load(posterUrl).into(poster);
            }
            // Status 0 is a replay showing the total view count. Status 1 is live, with the dot
            // and the current online count. Any other value is shown as frozen with the view
            // count.
            if (item.status == 0) {
                helper.setGone(R.id.tv_dot, false);
                helper.setText(R.id.tv_status, "回看");
                helper.setText(R.id.tv_online_num, item.getShowTimes());
                helper.setText(R.id.tv_num_des, "人看过");
            } else {
                if (item.status == 1) {
                    helper.setGone(R.id.tv_dot, true);
                    helper.setText(R.id.tv_status, "直播");
                    helper.setText(R.id.tv_online_num, item.online_num + "");
                    helper.setText(R.id.tv_num_des, "人在看");
                } else {
                    helper.setGone(R.id.tv_dot, false);
                    helper.setText(R.id.tv_status, "冻结");
                    helper.setText(R.id.tv_online_num, item.getShowTimes());
                    helper.setText(R.id.tv_num_des, "人看过");
                }
            }
            helper.setText(R.id.tv_room_name, item.getAbstract_Introduction());
            helper.setText(R.id.tv_title, item.getName());
            // Shows the room id after a fixed label so users can tell rooms with the same name
            // apart.
            helper.setText(R.id.tv_roomid, "房间ID：" + item.getId());
        }
    }
}
