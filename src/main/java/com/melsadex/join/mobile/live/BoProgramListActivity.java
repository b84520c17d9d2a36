/*
 * Shows a two-column grid of programs for a live-show column read from the application cache, with
 * a sort row and a channel row of filter options inside the list header, pull-to-refresh and paged
 * load-more. Startup reads the column and an optional preselected child id, builds both filter
 * rows, then requests page 1. Pulls, filter changes, retries and later resumes go through
 * refreshData, which resets pageIndex to 1, while load-more requests the current pageIndex.
 * selectedSortId and selectedChannelId are shared state read by every request, and
 * onProgramListLoaded decides from each 18-item page whether more pages exist. Tapping a type 22
 * item opens its room for signed-in users and the login screen otherwise.
 */
package com.melsadex.join.mobile.live;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsadex.android.util.LogUtil;
import cn.melsadex.android.widget.DividerDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.DensityUtil;
import com.melsadex.join.homed.widget.PageStateLayout;
import com.melsadex.join.mobile.live.adapter.BoProgramAdapter;
import com.melsadex.join.mobile.live.adapter.FilterAdapter;
import com.melsadex.join.mobile.live.widget.NormalToolBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class BoProgramListActivity extends BaseActivity {

    NormalToolBar toolBar;
    PageStateLayout pageStateLayout;
    PtrHTFrameLayout ptrFrameLayout;
    RecyclerView recyclerView;
    RelativeLayout floatView;
    TextView floatText;

    LinearLayout headerLayout;
    BoProgramAdapter programAdapter;

    /**
     * Column looked up from the application cache; when it is null the screen stays on the
     * no-column state and no list is built.
     */
    private TypeListObject.TypeChildren typeInfo;
    /**
     * Id of that column, sent as the channel when the 全部 option is chosen.
     */
    private int defaultTypeId;
    /**
     * Child id from the launching intent, 0 when the extra is absent; the first child with this id
     * starts selected in the channel row.
     */
    private int secondLevelId;

    /**
     * 当前页，默认初始1，后续根据返回的数据即时变化
     */
    private int pageIndex = 1;
    /**
     * Gates pull-to-refresh: set false while an empty or error page is shown, and true again once
     * a response reaches hideLoading.
     */
    private boolean canRefresh = true;

    /**
     * 已选定的频道id
     */
    private String selectedChannelId;
    /**
     * 已选定的排序方式
     */
    private String selectedSortId = "1";
    /**
     * Parallel lists: filterTypes.get(i) (100 for sort, 101 for channel) belongs to
     * filterGroups.get(i), and renderFilters walks both in step.
     */
    private List<List<FilterBean>> filterGroups = new ArrayList<>();
    private List<Integer> filterTypes = new ArrayList<>();

    /**
     * Builds the launch intent; without this extra onCreate reads secondLevelId as 0.
     */
    public static Intent createIntent(Context context,int secondLevelId) {
        Intent intent = new Intent(context, BoProgramListActivity.class);
        intent.putExtra("extra_second_level_id", secondLevelId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bo_activity_program_list);
        secondLevelId = getIntent().getIntExtra("extra_second_level_id", 0);
        initViews();
        bindListeners();
    }

    /**
     * The first resume is skipped because initViews already requested page 1 through loadFilters.
     */
    boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            // Nothing reloads when the column was missing, since the adapter and header were never
            // built.
            if (typeInfo != null && ptrFrameLayout != null) {
                ptrFrameLayout.autoRefresh();
            }
        }
        firstResume = false;
    }

    protected void initViews() {

        toolBar = (NormalToolBar) findViewById(R.id.toolbar);
        pageStateLayout = (PageStateLayout) findViewById(R.id.pageStateLayout);
        ptrFrameLayout = (PtrHTFrameLayout) findViewById(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        floatView = (RelativeLayout) findViewById(R.id.rl_floatView);
        floatText = (TextView) findViewById(R.id.tv_floatText);

        toolBar.setBackText("");
        ptrFrameLayout.setSupportHorizontalScroll(true);

        // Without a cached column this returns early, leaving programAdapter and headerLayout
        // unset, so no request is ever sent.
        typeInfo = getCachedTypeInfo();
        if (typeInfo == null) {
            showNoColumnData();
            return;
        }
        defaultTypeId = typeInfo.getId();

        toolBar.setTitleText(typeInfo.getName());
        setupRecyclerView();

        programAdapter = new BoProgramAdapter(new ArrayList<ProgramListObject.ProgramListItem>());

        // Filter rows go inside this vertical header, which the adapter shows at position 0 ahead
        // of the programs; the grid decoration counts columns from position 1 for that reason.
        headerLayout = new LinearLayout(this);
        RecyclerView.LayoutParams lnp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        headerLayout.setPadding(0, 0, 0, DensityUtil.dp2px(5.0F));
        headerLayout.setLayoutParams(lnp);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        programAdapter.setHeaderView(headerLayout);

        // Load-more requests the current pageIndex, which onProgramListLoaded has already advanced
        // after a full page.
        programAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestPrograms();
            }
        }, recyclerView);

        programAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProgramListObject.ProgramListItem data = (ProgramListObject.ProgramListItem) programAdapter.getItem(position);
                if (data == null) {
                    return;
                }

                // Only items of type 22 open anything; taps on other types do nothing.
                if (data.getType() != 22) {
                    return;
                }

                // Signed-in users enter the room through BoDispatchActivity with action type 3,
                // passing the creator id as a string along with the room id and status.
                if (BoProgramListActivity.this.isLoggedIn()) {
                    Intent intent = new Intent(BoProgramListActivity.this, BoDispatchActivity.class);
                    intent.putExtra("EXTRA_ACTION_TYPE", 3);
                    intent.putExtra("EXTRA_ANCHOR_ID", data.creater_id+"");
                    intent.putExtra("EXTRA_ROOM_ID", data.getId());
                    intent.putExtra("EXTRA_ROOM_STATUS", data.status);
                    startActivity(intent);
                } else {
                    requestLogin();
                }
            }
        });

        recyclerView.setAdapter(programAdapter);

        // Building the filters also sends the first request, so it must run after the adapter is
        // attached to the list.
        loadFilters();
    }

    protected void bindListeners() {
        toolBar.setOnTilteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GridLayoutManager extends LinearLayoutManager, so this check passes for the
                // grid; the title only scrolls when the first item is already off the top.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    if (((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition() > 0) {
                        scrollToTop();
                    }
                }
            }
        });

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only while refreshing is allowed and the list is at its top.
                return canRefresh && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    //向上
                    LogUtil.debug("onScrolledUp");
                    floatView.setVisibility(View.GONE);
                } else if (dy < 0) {
                    //向下
                    LogUtil.debug("onScrolledDown");
                    RecyclerView.LayoutManager lm = BoProgramListActivity.this.recyclerView.getLayoutManager();
                    // With the header at position 0 in view the filter rows are already on screen,
                    // so the floating summary is hidden.
                    if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).findFirstVisibleItemPosition() == 0) {
                        floatView.setVisibility(View.GONE);
                        return;
                    } else {
                        // Already shown: returning here keeps the slide-in from restarting on
                        // every scroll event.
                        if (floatView.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        floatView.setVisibility(View.VISIBLE);
                        // Slides the summary down by 50dp over 500 ms; the translationX animator
                        // runs from 0 to 0 and leaves it in place horizontally.
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(floatView, "translationX", 0, 0),
                                ObjectAnimator.ofFloat(floatView, "translationY", 0, DensityUtil.dp2px(50.0F))
                        );
                        animatorSet.setDuration(500).start();
                    }
                }
            }
        });

        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    /**
     * Code 0 means no data and offers no retry; any other code shows the message with a retry that
     * reloads page 1. Both turn off pull-to-refresh until the next response calls hideLoading.
     */
    private void showEmptyOrError(int code, String message) {
        canRefresh = false;
        if (code == 0) {
            pageStateLayout.setState(R.drawable.live_image_no_data, "暂无相关数据", false).show();
        } else {
            pageStateLayout.setState(R.drawable.image_service_exception, message, true).show();
            pageStateLayout.setRefreshListener(new PageStateLayout.RefreshListener() {
                @Override
                public void onRefresh() {
                    refreshData();
                }
            });
        }
    }

    /**
     * Adds one horizontal option row plus a 0.5dp line to the header. The row is tagged with its
     * filter type so scrollToSelectedFilter can find the channel row; a null or empty list still
     * adds both views but keeps them gone.
     */
    private void addFilterRow(int filterType, List<FilterBean> filterList) {
        RecyclerView filterRow = new RecyclerView(this);
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childParams.topMargin = DensityUtil.dp2px(5.0F);
        childParams.bottomMargin = DensityUtil.dp2px(5.0F);
        filterRow.setLayoutParams(childParams);
        filterRow.setPadding(DensityUtil.dp2px(10.0F), 0, DensityUtil.dp2px(10.0F), 0);
        LinearLayoutManager ll = new LinearLayoutManager(this);
        ll.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRow.setLayoutManager(ll);
        FilterAdapter adapter = new FilterAdapter(filterList);
        adapter.setOnItemClickListener(filterClickListener);
        filterRow.setAdapter(adapter);
        filterRow.setTag("tag_filter_recyclerView_" + filterType);
        headerLayout.addView(filterRow);

        View bottomView = new View(this);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(0.5f));
        bottomView.setLayoutParams(lineParams);
        bottomView.setBackgroundColor(getResources().getColor(R.color.app_line_color));
        bottomView.setTag("tag_filter_bottomLine_" + filterType);
        if (filterList != null && filterList.size() > 0) {
            filterRow.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        } else {
            filterRow.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
        headerLayout.addView(bottomView);
    }

    private void onProgramListLoaded(ProgramListObject programListObject) {
        // Ends the pull-to-refresh animation when this load came from a pull.
        if (ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }

        // hideLoading sets canRefresh true; the empty branches below may set it false again.
        hideLoading();

        List<ProgramListObject.ProgramListItem> newData = programListObject.getList();
        if (newData == null) {
            newData = new ArrayList<>();
        }

        /* 返回错误的 id（errorIdList）也计入本页条数，与每页请求的 18 条比较 */

        int errorIdListSize = 0;
        if (programListObject.errorIdList != null)
            errorIdListSize = programListObject.errorIdList.size();
        LogUtil.debug("errorIdListSize:"+errorIdListSize);

        // Example: 15 items plus 3 error ids gives 18, a full page, so another page may be loaded;
        // 15 items with no errors gives 15, so loading ends.
        int pageSize = newData.size() + errorIdListSize;
        LogUtil.debug("pageSize:"+pageSize);

        if (pageIndex == 1) {

            // Page 1 replaces the whole list and returns to the top.
            programAdapter.setNewData(newData);
            recyclerView.scrollToPosition(0);
            if (pageSize != 0) {
                if (pageSize < 18) {
                    LogUtil.debug("BoProgramListActivity","第一页加载完，没有更多了");
                    // Example: 0 items with 5 error ids gives pageSize 5 but nothing to show, so
                    // this case also gets the empty state.
                    if (newData.size() == 0) {
                        showEmptyOrError(0, getResources().getString(R.string.empty_data));
                        return;
                    }
                    programAdapter.loadMoreEnd();
                } else {
                    LogUtil.debug("BoProgramListActivity","可以加载下一页");
                    programAdapter.loadMoreComplete();
                    // pageIndex advances only after a full page, so the next load-more asks for
                    // the following page.
                    pageIndex++;
                }
            } else {
                LogUtil.debug("BoProgramListActivity","第一页都没有数据");
                showEmptyOrError(0, getResources().getString(R.string.empty_data));
            }
        } else {
            // Later pages are appended to the items already shown.
            programAdapter.addData(newData);
            if (pageSize < 18) {
                LogUtil.debug("BoProgramListActivity","没有更多了");
                programAdapter.loadMoreEnd();
            } else {
                LogUtil.debug("BoProgramListActivity","还可以加载下一页");
                programAdapter.loadMoreComplete();
                pageIndex++;
            }
        }
    }

    private void onProgramListError(Throwable throwable, int code, String message) {
        if (ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }

        // A failed first page clears the list and shows the error state; a failed later page
        // leaves pageIndex as it was, so loading more again asks for the same page.
        if (pageIndex == 1) {
            programAdapter.setNewData(new ArrayList<ProgramListObject.ProgramListItem>());
            showEmptyOrError(code, message);
        } else {
            loadMoreFailed();
        }
    }

    // 这些条目类型不使用网格的左右间距
    private boolean isSpecialItemType(int type) {
        return type == 273 ||
                type == 546 ||
                type == 1365;
    }

    private TypeListObject.TypeChildren getCachedTypeInfo() {
        return BaseApplication.getTypeChildrenByLabelPosition(AppConfig.liveShowColumnId);
    }

    private void setupRecyclerView() {
        // Two columns; the header and the types in isSpecialItemType are laid out by the adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new DividerDecoration(this) {
            @Override
            public DividerDecoration.Sides getSides(RecyclerView parent, int position) {
                int color = getResources().getColor(R.color.white);
                // Asked for each position; the types in isSpecialItemType get only zero-size right
                // and bottom sides.
                int itemType = parent.getAdapter().getItemViewType(position);
                if (isSpecialItemType(itemType)) {
                    return new Builder()
                            .setRight(true, color, 0f, 0f, 0f)
                            .setBottom(true, color, 0f, 0f, 0f)
                            .build();
                }

                // position - 1 skips the header. Example: position 1 gives column 0 (left 10,
                // right 5) and position 2 gives column 1 (left 5, right 10), so neighbours meet
                // with a gap of 10, like the outer edges; position 0 gives -1 in Java and falls to
                // the empty builder.
                int column = (position - 1) % 2;
                switch (column) {
                    case 0:
                        return new Builder()
                                .setLeft(true, color, 10f, 0f, 0f)
                                .setRight(true, color, 5f, 0f, 0f)
                                .setBottom(true, color, 10f, 0f, 0f)
                                .build();
                    case 1:
                        return new Builder()
                                .setLeft(true, color, 5f, 0f, 0f)
                                .setRight(true, color, 10f, 0f, 0f)
                                .setBottom(true, color, 10f, 0f, 0f)
                                .build();
                }
                return new Builder().build();
            }
        });
    }

    private void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
        // The summary is hidden because the header, with its filter rows, comes back into view.
        floatView.setVisibility(View.GONE);
    }

    private void showNoColumnData() {
        // No refresh listener is set here, so nothing on this state reloads the page.
        pageStateLayout.setState(R.drawable.live_image_no_data, "暂无栏目数据", false).show();
    }

    BaseQuickAdapter.OnItemClickListener filterClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            FilterAdapter filterAdapter = (FilterAdapter) adapter;
            FilterBean filterInfo = (FilterBean) filterAdapter.getItem(position);
            // Tapping the option that is already selected does nothing and sends no request.
            if (filterInfo == null || filterInfo.selected) {
                return;
            }
            LogUtil.debug("click filter info:" + filterInfo);
            filterAdapter.selectItem(position);
            switch (filterInfo.type) {
                case 100:
                    selectedSortId = filterInfo.params;
                    break;
                case 101:
                    selectedChannelId = filterInfo.params;
                    break;
                // Other types change nothing and return before the reload.
                default:
                    return;
            }
            // Reloads from page 1 with the new sort or channel and updates the floating summary
            // text.
            refreshData();
        }
    };

    private void loadFilters() {
        selectedSortId = "1";
        List<FilterBean> sort = new ArrayList<>();
        sort.add(new FilterBean("最热", false, true, "1", 100));
        sort.add(new FilterBean("最新", false, false, "4", 100));
        sort.add(new FilterBean("好评", false, false, "3", 100));
        filterGroups.add(sort);
        filterTypes.add(100);

        List<FilterBean> channels = new ArrayList<>();
        // 全部 comes first, starts selected and sends the column's own id.
        channels.add(new FilterBean("全部", true, true, String.valueOf(defaultTypeId), 101));
        selectedChannelId = String.valueOf(defaultTypeId);
        boolean isFind = false;
        if (typeInfo.getChildren() != null && typeInfo.getChildren().size() > 0) {
            for (TypeListObject.TypeChildren i : typeInfo.getChildren()) {
                FilterBean bean;
                // Only the first child whose id equals secondLevelId is preselected; later
                // children with the same id stay unselected.
                if (!isFind && i.getId() == secondLevelId) {
                    isFind = true;
                    bean = new FilterBean(i.getName(), false, true, String.valueOf(i.getId()), 101);
                } else {
                    bean = new FilterBean(i.getName(), false, false, String.valueOf(i.getId()), 101);
                }
                bean.typeChildren = i.getChildren();
                channels.add(bean);
            }
        }
        // A match deselects 全部 and makes that child the channel; otherwise the channel stays
        // defaultTypeId, for example when secondLevelId is 0 and no child has id 0.
        if (isFind) {
            channels.get(0).selected = false;
            selectedChannelId = String.valueOf(secondLevelId);
        }
        filterGroups.add(channels);
        filterTypes.add(101);

        renderFilters();
    }

    private void renderFilters() {
        // Rows are added in the order the groups were added: sort first, then channel.
        for (int i = 0; i < filterGroups.size(); i++) {
            addFilterRow(filterTypes.get(i), filterGroups.get(i));
        }

        // The header is measured only after both rows exist, so the state page sits below all of
        // them.
        adjustPageStateMargin();

        updateFloatText();

        // First request of the screen, using the defaults chosen in loadFilters.
        requestPrograms();

        scrollToSelectedFilter();
    }

    private void adjustPageStateMargin() {
        // measure(0, 0) passes unspecified specs and yields the header's natural height before
        // layout; the cast requires pageStateLayout to sit inside a FrameLayout.
        headerLayout.measure(0, 0);
        FrameLayout.LayoutParams pageLayoutParams = (FrameLayout.LayoutParams) pageStateLayout.getLayoutParams();
        pageLayoutParams.topMargin = headerLayout.getMeasuredHeight();
        pageStateLayout.setLayoutParams(pageLayoutParams);
    }

    private void updateFloatText() {
        if (filterGroups == null) {
            return;
        }
        int f = filterGroups.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < f; i++) {
            List<FilterBean> item = filterGroups.get(i);
            if (item == null || item.size() == 0) {
                continue;
            }
            for (FilterBean bean : item) {
                // Options flagged all, such as the 全部 entry, are left out of the summary.
                if (bean.selected && !bean.all) {
                    sb.append(bean.name).append(" ").append("\u2022").append(" ");
                }
            }
        }
        String filterText = sb.toString();
        // Removes the trailing separator. Example: with only 最热 selected the builder holds "最热 •
        // ", which becomes "最热"; with a channel A also selected it becomes "最热 • A".
        if (filterText.lastIndexOf(" \u2022 ") != -1) {
            filterText = filterText.substring(0, filterText.lastIndexOf(" \u2022 "));
        }
        if (floatText != null) {
            floatText.setText(filterText);
        }
    }

    private void scrollToSelectedFilter() {
        // selectPos is the child's index in typeInfo; a match at index 0 or no match at all
        // returns without scrolling.
        int selectPos = 0;
        if (typeInfo.getChildren() != null && typeInfo.getChildren().size() > 0) {
            for (int k = 0; k < typeInfo.getChildren().size(); k++) {
                if (typeInfo.getChildren().get(k).getId() == secondLevelId) {
                    selectPos = k;
                    break;
                }
            }
        }
        if (selectPos == 0) {
            return;
        }
        // Child k sits at row position k+1 behind 全部, so scrolling to k puts the entry just before
        // the selected one at the left edge. The 500 ms delay gives the header row time to be laid
        // out before it scrolls.
        final int index = selectPos;
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView recyclerView = (RecyclerView) headerLayout.findViewWithTag("tag_filter_recyclerView_101");
                if (recyclerView != null) {
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                    }
                }
            }
        }, 500);
    }

    private void refreshData() {
        // Each reload starts over from page 1, so onProgramListLoaded replaces the list instead of
        // appending to it.
        pageIndex = 1;
        requestPrograms();
        updateFloatText();
    }

    private void requestPrograms() {
        if (pageIndex == 1) {
            // Page 1 shows the full-page loader unless the pull-to-refresh header already shows
            // progress; later pages rely on the adapter's load-more footer.
            if (!ptrFrameLayout.isRefreshing()) {
                showLoading();
            }
        }

        // Asks for 18 items per page; onProgramListLoaded compares each result with the same 18 to
        // decide whether more pages exist.
        ApiClient.getInstance().getProgramList(
                selectedChannelId, pageIndex, 18, null, selectedSortId,
                new ApiCallback<ProgramListObject>(ProgramListObject.class) {
                    @Override
                    public void onSuccess(ProgramListObject object) {
                        onProgramListLoaded(object);
                    }

                    @Override
                    public void onFailure(Throwable e, int code, String msg) {
                        onProgramListError(e, code, msg);
                    }
                });
    }

    private void showLoading() {
        pageStateLayout.showLoading();
    }

    private void hideLoading() {
        pageStateLayout.showContent();
        // Turns pull-to-refresh back on after showEmptyOrError switched it off.
        canRefresh = true;
    }

    private void loadMoreFailed() {
        programAdapter.loadMoreFail();
    }

    /** A signed-in user (not a guest) may open rooms. */
    private boolean isLoggedIn() {
        return AppConfig.islogin > 0;
    }

    private void requestLogin() {
        // After login, returning here resumes the activity, and onResume then reloads page 1.
        startActivity(new Intent(this, com.melsadex.join.homed.mobile.pingyao.account.LoginActivity.class));
    }
}
