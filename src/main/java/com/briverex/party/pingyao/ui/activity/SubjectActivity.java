/*
 * Shows one subject given by the "serial_id" extra: its name and poster at the top and its items
 * in a two-column grid that loads more pages as the user scrolls. onResume requests the subject
 * info once per intent. When a SubjectInfo arrives, onLoadResult sets the title and poster and
 * then requests page currentPage. Each SubjectListObject reply either replaces the data (page 1)
 * or is appended, and load-more is closed when a page comes back empty or shorter than pageSize.
 * Reaching the end of the grid asks for the next page after one second, and tapping an item hands
 * it to Navigator.openItem.
 */
package com.briverex.party.pingyao.ui.activity;

import com.briverex.party.pingyao.util.Navigator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.subject.SubjectAdapter;
import com.briverex.party.pingyao.bean.homed.SubjectInfo;
import com.briverex.party.pingyao.bean.homed.SubjectListObject;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.CoursePresenter;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ImageLoader2;

public class SubjectActivity extends BaseActivity implements LoadCallback {

    @BindView(R.id.title_back)
    ImageView iv_back;

    @BindView(R.id.title_text)
    TextView title;

    @BindView(R.id.subject_poster)
    ImageView poster;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private SubjectAdapter adapter;
    private String serialId;
    private CoursePresenter presenter;

    /**
     * Passed to openLoadMore and compared with each later page's size to decide whether more pages
     * remain.
     */
    private int pageSize = 10;
    /**
     * Starts at 1. It is incremented when a load-more request is sent and decremented again when
     * that page is empty, so the next attempt asks for the same page.
     */
    private int currentPage = 1;// 当前页

    private void setListeners() {
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Navigator.openItem(adapter.getItem(position));
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The increment happens inside run, so currentPage changes only when the delayed
                // request is actually sent, one second after load-more is triggered.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.getSubjectList(Long.parseLong(serialId), ++currentPage);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_subject;
    }

    @Override
    public void initView() {
        title.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        // The adapter starts with no data; the first page arrives through setNewData.
        adapter = new SubjectAdapter(null);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        adapter.isFirstOnly(true);
        adapter.openLoadMore(pageSize, true);
        // Two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        presenter = new CoursePresenter(this);
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            // setIntent(null) after reading means a later onResume, for example after returning
            // from an opened item, does not request the subject again.
            serialId = getIntent().getStringExtra("serial_id");
            // 获取专辑信息
            presenter.getSubjectInfo(Long.parseLong(serialId));
            setIntent(null);
        }
    }

    @OnClick({R.id.title_back})
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onLoadResult(Object data) {
        // Null replies are ignored, so a failed request leaves the screen as it is.
        if (data == null) return;
        if (data instanceof SubjectInfo) {
            SubjectInfo info = CommonUtil.cast(data);
            title.setText(info.name);
            if (info.poster_list != null && !TextUtils.isEmpty(info.poster_list.getPostUrlBySize("bg640x360"))) {
                ImageLoader2.loadImage(poster, this, info.poster_list.getPostUrlBySize("bg640x360"));
            }
            // The list is requested only after the info arrives, so a failed info request also
            // means no list.
            presenter.getSubjectList(Long.parseLong(serialId), currentPage);
        } else if (data instanceof SubjectListObject) {
            SubjectListObject subjects = CommonUtil.cast(data);
            // Page 1 replaces the data and returns without checking its size, so load-more stays
            // open even for a short first page.
            if (currentPage == 1) {
                adapter.setNewData(subjects.list);
                return;
            }
            // Example: page 2 returns 10 items and is appended with load-more kept open; 4 items
            // are appended and load-more is closed; 0 items put currentPage back to 1 and close
            // load-more.
            if (subjects.list == null || subjects.list.size() == 0) {
                currentPage--;
                adapter.notifyDataChangedAfterLoadMore(false);
                return;
            }
            if (subjects.list.size() != pageSize) {
                adapter.notifyDataChangedAfterLoadMore(subjects.list, false);
                return;
            }
            adapter.notifyDataChangedAfterLoadMore(subjects.list, true);
        }

    }
}
