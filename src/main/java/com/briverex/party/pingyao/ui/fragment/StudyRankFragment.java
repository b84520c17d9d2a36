/*
 * Shows a study ranking. The first three entries fill three fixed slots of styled text and
 * avatars, the current user's own rank, name, score and picture fill a header row, and the
 * remaining entries go to a list adapter. initViews sets up the list and fills the three slots
 * with fixed styled text before any data arrives. loadData asks the presenter for the ranking only
 * when AppConfig.partyInfo is set, and the answer comes back through onLoadResult. The icon and
 * text lists are bound in the same slot order, so index i pairs an icon with its text.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.StudyRankAdapter;
import com.briverex.party.pingyao.bean.StudyRankObj;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.presenter.StudyRankPresenter;
import com.briverex.party.pingyao.util.DensityUtils;
import com.briverex.party.pingyao.util.ImageLoader2;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;

import java.util.List;

/**
 * 学习排行
 *
 */
public class StudyRankFragment extends LazyLoadFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Slot order is first, second, third, so index 0 gets the top entry.
     */
    @BindViews({R.id.first_icon, R.id.second_icon, R.id.third_icon})
    List<ImageView> topThreeIcon;
    @BindViews({R.id.first_info, R.id.second_info, R.id.third_info})
    List<TextView> topThreeInfo;
    @BindView(R.id.circlr_icon)
    ImageView myIcon;
    @BindView(R.id.ranking)
    TextView myRank;
    @BindView(R.id.name)
    TextView myName;
    @BindView(R.id.score)
    TextView myScore;

    private StudyRankPresenter studyRankPresenter;
    private StudyRankAdapter rankAdapter;

    @Override
    public Integer getLayoutId() {
        return com.briverex.party.pingyao.R.layout.fragment_study_rank;
    }

    @Override
    public void setLoadState(int state) {

    }

    @Override
    public void initViews(View view) {
        rankAdapter = new StudyRankAdapter(activity);
        recyclerView.setAdapter(rankAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, com.briverex.party.pingyao.R.drawable.listdivider2, LinearLayoutManager.VERTICAL));
        studyRankPresenter = new StudyRankPresenter(this);


        // Each slot gets three lines of text: name at 15dp, organization at 12dp in gray, score at
        // 20dp in red1. The sizes are converted to pixels because AbsoluteSizeSpan here takes a
        // pixel size.
        for (int i = 0; i < topThreeInfo.size(); i++) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            String info = "姓名";
            Spannable nameSpan = new SpannableString(info);
            nameSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(activity, 15.0F)),
                    0, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            info = "党组织";
            Spannable orgSpan = new SpannableString(info);
            orgSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(activity, 12.0F)), 0, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            orgSpan.setSpan(new ForegroundColorSpan(Color.GRAY), 0, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            info = "777";
            Spannable scoreSpan = new SpannableString(info);
            scoreSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(activity, 20.0F)), 0, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            scoreSpan.setSpan(new ForegroundColorSpan(getResources().getColor(com.briverex.party.pingyao.R.color.red1)), 0, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(nameSpan).append("\n").append(orgSpan).append("\n").append(scoreSpan);
            topThreeInfo.get(i).setText(stringBuilder);

        }
    }

    @Override
    public void loadData() {
        // Both the user id and the org id come from partyInfo; without it nothing is requested and
        // the slots keep their initial text.
        if (AppConfig.partyInfo != null) {
            studyRankPresenter.loadStudyRank(200, AppConfig.partyInfo.party_user_id, AppConfig.partyInfo.org_id);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onLoadResult(Object result) {
        // A result of any other type throws ClassCastException; null returns early.
        StudyRankObj rankObj = (StudyRankObj) result;
        if (rankObj == null) return;
        List<StudyRankObj.StudyResult> results = rankObj.rankingList;
        // An empty or missing list updates nothing, including the user's own row.
        if (results != null && results.size() > 0) {
            // the list may hold fewer entries than there are top-three slots
            for (int i = 0; i < topThreeInfo.size() && i < results.size(); i++) {
                StudyRankObj.StudyResult entry = results.get(i);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                String info = entry.name;
                Spannable nameSpan = new SpannableString(info);
                // name and orgName must be non-null, since their lengths set the span ranges. The
                // org line here is 9dp in color_888888, smaller than the 12dp used before data
                // arrives.
                nameSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(activity, 15.0F)), 0, entry.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                info = entry.orgName;
                Spannable orgSpan = new SpannableString(info);
                orgSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(activity, 9.0F)), 0, entry.orgName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                orgSpan.setSpan(new ForegroundColorSpan(getResources().getColor(com.briverex.party.pingyao.R.color.color_888888)), 0, entry.orgName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                info = entry.score + "";
                Spannable scoreSpan = new SpannableString(info);
                scoreSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(activity, 20.0F)), 0, (entry.score + "").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                scoreSpan.setSpan(new ForegroundColorSpan(getResources().getColor(com.briverex.party.pingyao.R.color.red1)), 0, (entry.score + "").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(nameSpan).append("\n").append(orgSpan).append("\n").append(scoreSpan);
                topThreeInfo.get(i).setText(stringBuilder);
                // Without a URL the slot keeps whatever image it already had.
                if (!TextUtils.isEmpty(entry.mobilePicUrl)) {
                    ImageLoader2.loadImage(topThreeIcon.get(i), activity, entry.mobilePicUrl);
                }
            }
            myRank.setText(rankObj.ranking);
            myName.setText(rankObj.name);
            myScore.setText(rankObj.score + "");
            if (!TextUtils.isEmpty(rankObj.mobilePicUrl)) {
                ImageLoader2.loadImage(myIcon, activity, rankObj.mobilePicUrl);
            }
            // Entries after the first three go to the list. For example, 5 results give entries 3
            // and 4, while 2 results give subList(2, 2), an empty list, and the third slot keeps
            // its earlier text.
            rankAdapter.setData(results.subList(Math.min(3, results.size()), results.size()), 0);
        }

    }
}
