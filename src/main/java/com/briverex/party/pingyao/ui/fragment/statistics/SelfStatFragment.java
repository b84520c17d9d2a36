/*
 * Shows the current user's own study figures as three rows. initViews sets up a vertical list with
 * a SelfStatAdapter and a divider and creates the presenter. loadData requests data for the user
 * id in AppConfig.partyInfo, and onLoadResult turns the response into the rows shown.
 */
package com.briverex.party.pingyao.ui.fragment.statistics;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.brvah.statistics.SelfStatAdapter;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.UserStudyData;
import com.briverex.party.pingyao.presenter.StudyStatPresenter;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.ui.fragment.DividerItemDecoration;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class SelfStatFragment extends LazyLoadFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private SelfStatAdapter adapter;
    private StudyStatPresenter presenter;

    public SelfStatFragment() {
    }

    @Override
    public Integer getLayoutId() {
        return com.briverex.party.pingyao.R.layout.fragment_self_stat;
    }

    @Override
    public void setLoadState(int state) {

    }

    @Override
    public void initViews(View rootView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // Created empty; its whole data set is replaced by setNewData in onLoadResult.
        adapter = new SelfStatAdapter(null);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(activity, com.briverex.party.pingyao.R.drawable.listdivider2,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(divider);
        // Created after the list is ready; loadData needs it to exist.
        presenter = new StudyStatPresenter(this);
    }

    @Override
    public void loadData() {
        // Needs a logged-in user; a null AppConfig.partyInfo throws here.
        presenter.loadUserStudyData(AppConfig.partyInfo.party_user_id);
    }

    @Override
    public void onLoadResult(Object data) {
        super.onLoadResult(data);

        if(data == null) {
            return;
        }

        UserStudyData userStudyData = CommonUtil.cast(data);

        // The rows are always compulsory, elective and self study, in that order; a null field
        // still takes its place as a null entry, so the list holds three entries.
        List studyInfoList = new ArrayList<>();
        studyInfoList.add(userStudyData.compulsory);
        studyInfoList.add(userStudyData.elective);
        studyInfoList.add(userStudyData.selfStudy);
        adapter.setNewData(studyInfoList);
    }
}
