/*
 * Builds one scrolling profile list for a party member. A block of eight basic fields sits at the
 * top, followed by two titled sections of "label: value" rows taken from the string array passed
 * to setData. Row positions are fixed: 0 is the basic block, 1 and 10 are titles, and 2–9 and 11
 * onward are value rows. Basic values come from the shared AppConfig.partyInfo, not from setData,
 * so the block shows placeholders until that object is set.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.List;

public class PartyMemberInfoAdapter extends RecyclerView.Adapter {

    /**
     * Entry i is shown at position i + 2 for i up to 7, and at position i + 3 after that. Entries
     * 4 and 6 are read as "true"/"false" flags.
     */
    private String[] memberInfos;
    private Context context;
    private String[] contactInfoLabels;
    private String[] basicInfoLabels;
    private String[] basicInfoValues;
    private LayoutInflater inflater;
    /**
     * Compared against 6 to pick the word shown on position 5.
     */
    private int status;

    public PartyMemberInfoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // These labels share indexes with memberInfos, so both arrays need an entry for every
        // value row.
        contactInfoLabels = context.getResources().getStringArray(R.array.contact_info_category);
        basicInfoLabels = context.getResources().getStringArray(R.array.basic_info_category);
    }

    public void setData(String[] infos, int status) {
        this.memberInfos = infos;
        this.status = status;
        // A null or empty array is stored but does not trigger a refresh, so the rows already on
        // screen keep their old text until something else refreshes the list.
        if (memberInfos != null && memberInfos.length > 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // With values present, the count adds the basic block and the two titles. For example, 12
        // values give 15 rows. With null, only the basic block is shown.
        return memberInfos==null?1:memberInfos.length+3;
    }

    // Position 0 is the basic info block, positions 1 and 10 are section titles.
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        if (position == 1) {
            return 1;
        }
        if (position == 10) {
            return 1;
        }
        // Every other position, including 11 onward, is a value row.
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InfoHolder) {
            InfoHolder iholder = (InfoHolder) holder;
            String label;
            String info;
            // Position 2 maps to index 0 and position 9 to index 7. After the title at 10,
            // position 11 maps to index 8.
            if (position <= 10) {
                label = contactInfoLabels[position - 2];
                info = memberInfos[position - 2];
            } else {
                label = contactInfoLabels[position - 3];
                info = memberInfos[position - 3];
            }
            // Position 5 reads index 3 but shows a status word in place of the value. Positions 6
            // and 8 read indexes 4 and 6, which Boolean.valueOf treats as true only for "true" in
            // any case; anything else, including null, counts as false. Each picks one of two
            // fixed words.
            final String text = String.format("%1$s: %2$s", memberInfos.length>0?(position==5?(status<6?new Object[]{label, "正常"}:new Object[]{label, "不正常"}):(position==6||position==8?(Boolean.valueOf(info)?new Object[]{label, "是"}:new Object[]{label, "否"}):new Object[]{label, info})):(new Object[]{label, " 无数据"}));
            int colonIndex = text.indexOf(":");

            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // The grey colour runs from just after the first colon to the end, so the label keeps
            // the view's default colour.
            style.setSpan(new ForegroundColorSpan(0xFF818181), colonIndex + 1, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            iholder.info.setText(style);
            // Position 7 stays hidden unless the flag at index 4 (shown on position 6) is true.
            // Position 9 follows the flag at index 6 (shown on position 8) in the same way.
            if (position == 9||position==7) {
                if(position==7){
                    iholder.info.setVisibility(Boolean.valueOf(memberInfos[4])?View.VISIBLE:View.GONE);
                }else{

                    iholder.info.setVisibility(Boolean.valueOf(memberInfos[6])?View.VISIBLE:View.GONE);
                }
            } else
                iholder.info.setVisibility(View.VISIBLE);
        } else if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = CommonUtil.cast(holder);
            if (position == 1)
                titleHolder.title.setText("联系信息");
            else
                titleHolder.title.setText("党组织信息");
        } else if (holder instanceof BasicInfoHolder) {
            BasicInfoHolder bHolder = CommonUtil.cast(holder);
            // Values are rebuilt from the current partyInfo on every bind, so changes appear after
            // a refresh. Their order must match the eight views and the eight labels.
            if (AppConfig.partyInfo != null) {
                basicInfoValues = new String[]{AppConfig.partyInfo.name,
                        AppConfig.partyInfo.gender, AppConfig.partyInfo.nation,
                        AppConfig.partyInfo.birth_date, AppConfig.partyInfo.degree,
                        AppConfig.partyInfo.category,
                        AppConfig.partyInfo.org, AppConfig.partyInfo.joinDate};
            }
            int times = 0;
            // times walks the views, labels and values together. basicInfoLabels therefore needs
            // at least eight entries.
            for (TextView view : bHolder.basicInfos) {
                String name = basicInfoLabels[times];
                String value = "无数据";
                if (AppConfig.partyInfo != null) {
                    value = basicInfoValues[times];
                }
                times++;
                // The extra space in front of the value gives two spaces after the colon.
                final String text = String.format("%1$s: %2$s", name, " " + value);
                int colonIndex = text.indexOf(":");

                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.setSpan(new ForegroundColorSpan(0xFF818181), colonIndex + 1, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                view.setText(style);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the basic block, type 1 gets a title row, and any other type gets a value
        // row.
        switch (viewType) {
            case 0:
                return new BasicInfoHolder(inflater.inflate(R.layout.item_basic_info, parent, false));
            case 1:
                return new TitleHolder(inflater.inflate(R.layout.item_title_ccontact, parent, false));
            default:
                return new InfoHolder(inflater.inflate(R.layout.item_contact_info, parent, false));
        }
    }

    class InfoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.contact_info)
        TextView info;

        public InfoHolder(View itemView) {
            super(itemView);
            // Fills info through the generated binding, which throws if the layout lacks
            // contact_info.
            ButterKnife.bind(this, itemView);
        }
    }

    class TitleHolder extends ClickViewHolder {
        @BindView(R.id.title)
        TextView title;

        public TitleHolder(View view) {
            super(view);
        }
    }

    class BasicInfoHolder extends ClickViewHolder {
        @BindViews({R.id.name, R.id.gender, R.id.nation, R.id.birth_date, R.id.education, R.id.person_kind, R.id.party_branch, R.id.party_join_date})
        List<TextView> basicInfos;

        public BasicInfoHolder(View view) {
            super(view);
        }
    }
}
