/*
 * Fills eight labelled text rows from the static AppConfig.partyInfo. Each bound TextView is
 * paired by position with a title from basic_info_category and a value from memberInfoValues.
 * Eight work-related values then go to a PartyMemberInfoAdapter list. No request is made: loadData
 * reads the same static object, and setLoadState and onLoadResult are empty.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.BindViews;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.PartyMemberInfoAdapter;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;

import java.util.List;

/**
 * Member profile tab. Eight labelled fields from AppConfig.partyInfo sit at the top, and work
 * details are shown in a list below.
 */
public class PartyMemberInfoFragment extends LazyLoadFragment{
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindArray(R.array.basic_info_category)
    String[] basic_info_category;

    @BindViews({R.id.name, R.id.gender, R.id.nation, R.id.birth_date, R.id.education, R.id.person_kind, R.id.party_branch, R.id.party_join_date})
    List<TextView> basicInfos;

    private PartyMemberInfoAdapter adapter;
    /**
     * Stays null when partyInfo was null during initViews. In that case the loop never indexes it
     * and uses the placeholder instead.
     */
    private String[] memberInfoValues;

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_partymember_info;
    }

    @Override
    public void setLoadState(int stateType) {

    }

    @Override
    public void initViews(View rootView) {
        if(AppConfig.partyInfo!=null) {
            memberInfoValues = new String[]{AppConfig.partyInfo.name, AppConfig.partyInfo.gender, AppConfig.partyInfo.nation, AppConfig.partyInfo.birth_date,
                    AppConfig.partyInfo.degree, AppConfig.partyInfo.category, AppConfig.partyInfo.org, AppConfig.partyInfo.joinDate};
        }
        // index walks basicInfos, basic_info_category and memberInfoValues together. The title
        // array therefore needs at least eight entries, in the same order as the ids in
        // @BindViews.
        int index = 0;
        for (TextView textView : basicInfos) {
            String title = basic_info_category[index];
            String value=(AppConfig.partyInfo!=null)?memberInfoValues[index]:"无数据";
            index++;
            // The value gets an extra leading space. For title T and value V the line is "T:  V",
            // colonIndex is 1, and the grey span covers positions 2 up to 5: both spaces and V.
            String line=String.format("%1$s: %2$s",title,(" "+value));
            // colonIndex is the first colon, so a colon inside a title would start the grey span
            // inside the title.
            int colonIndex=line.indexOf(":");
            SpannableStringBuilder style = new SpannableStringBuilder(line);
            // 冒号后的内容显示为灰色
            style.setSpan(new ForegroundColorSpan(0xFF818181), colonIndex+1, line.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            Log.i(className, "ssss==" + line+"index=="+colonIndex);
            textView.setText(style);
        }
        adapter=new PartyMemberInfoAdapter(activity);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void loadData() {
        // When partyInfo is null, no rows are given to the adapter and loaded is not set.
        if(AppConfig.partyInfo!=null) {
            // Eight values in the adapter's row order. An empty no_contact_date is shown as 无, and
            // the last row is always 无.
            String[] memberInfoWorks = {AppConfig.partyInfo.work, AppConfig.partyInfo.address, AppConfig.partyInfo.contactWay, AppConfig.partyInfo.status,
                    AppConfig.partyInfo.is_no_contact, (TextUtils.isEmpty(AppConfig.partyInfo.no_contact_date)?"无":AppConfig.partyInfo.no_contact_date), AppConfig.partyInfo.is_floating
                    , "无"};
            // category_id goes to the adapter together with the values.
            adapter.setData(memberInfoWorks,AppConfig.partyInfo.category_id);loaded=true;
        }
    }

    @Override
    public void onLoadResult(Object result) {

    }
}
