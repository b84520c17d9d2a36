/*
 * Shows a party member's details as one list. Row 0 is a card of eight basic fields from
 * AppConfig.partyInfo, rows 1, 7 and 16 are section headings, and the others are label-and-value
 * lines taken from titles and values. getItemViewType picks the row kind from the position alone,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder writes each row and grays
 * the text after its colon. While values is null, only the card row exists.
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

public class SpecialDetailAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private String[] values;
    private String[] labels;
    private String[] basicValues;
    private String[] titles;
    private int status;

    /**
     * labels is read once, in step with the basic info views.
     */
    public SpecialDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        labels = context.getResources().getStringArray(R.array.basic_info_category);
    }

    @Override
    public int getItemCount() {
        if (values == null) {
            return 1;
        }
        // For n values there is one card, three headings and n-1 info lines; for example, 20
        // values give 23 rows, and the last one, row 22, reads index 19.
        return values.length + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the card, 1 a heading and 2 an info line. The mapping is fixed, so headings
        // sit at rows 7 and 16 whatever values holds.
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                if (position != 7 && position != 16) {
                    return 2;
                }
                return 1;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (h instanceof InfoHolder) {
            InfoHolder holder = (InfoHolder) h;
            String text;

            String label;
            String value;
            // Each heading before a row shifts its index: rows 2 to 6 read indices 0 to 4, row 8
            // reads 6, and row 17 reads 14.
            if (position <= 16) {
                label = titles[position - 2];
                value = values[position - 2];
            } else {
                label = titles[position - 3];
                value = values[position - 3];
            }
            if (values == null || values.length <= 0) {
                text = String.format("%1$s: %2$s", label, " 无数据");
            } else if (position == 11) {
                if (status < 6) {
                    text = String.format("%1$s: %2$s", label, "正常");
                } else {
                    text = String.format("%1$s: %2$s", label, "不正常");
                }
            } else if (position == 12 || position == 14) {
                // Boolean.valueOf is true only for the text "true" in any case, so null or any
                // other text shows 否.
                if (Boolean.valueOf(value)) {
                    text = String.format("%1$s: %2$s", label, "是");
                } else {
                    text = String.format("%1$s: %2$s", label, "否");
                }
            } else {
                text = String.format("%1$s: %2$s", label, value);
            }
            // Gray starts just after the first colon and runs to the end; EXCLUSIVE_INCLUSIVE
            // would also color text appended at the end later.
            int colonIndex = text.indexOf(":");
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan span = new ForegroundColorSpan(0xFF818181);
            builder.setSpan(span, colonIndex + 1, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.info.setText(builder);

            // rows 13 and 15 are only shown when the flags in values[4] / values[6] are true
            if (position == 15 || position == 13) {
                if (position == 13) {
                    boolean visible = Boolean.valueOf(values[4]);
                    holder.info.setVisibility(visible ? View.VISIBLE : View.GONE);
                } else {
                    boolean visible = Boolean.valueOf(values[6]);
                    holder.info.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

            } else {
                // The reset is needed because holders are reused: a view hidden as row 13 or 15
                // may come back bound to another row.
                holder.info.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (h instanceof TitleHolder) {
            TitleHolder holder = CommonUtil.cast(h);
            // Row 1 and row 7 get their own headings; any other heading row, which is row 16 under
            // getItemViewType, gets the third.
            if (position == 1) {
                holder.title.setText("基本信息");
            } else if (position == 7) {
                holder.title.setText("联系信息");
            } else {
                holder.title.setText("党组织信息");
            }

            return;
        }

        if (h instanceof BasicInfoHolder) {
            BasicInfoHolder holder = CommonUtil.cast(h);
            // Rebuilt from AppConfig.partyInfo on every bind. Its order must match both labels
            // and basicInfos. Without member info, each field shows "无数据".
            if (AppConfig.partyInfo != null)
                basicValues = new String[]{AppConfig.partyInfo.name, AppConfig.partyInfo.gender, AppConfig.partyInfo.nation, AppConfig.partyInfo.birth_date, AppConfig.partyInfo.degree, AppConfig.partyInfo.category, AppConfig.partyInfo.org, AppConfig.partyInfo.joinDate};
            // Runs over the eight bound views, so labels needs at least eight entries.
            for (int i = 0; i < holder.basicInfos.size(); i++) {
                String value = AppConfig.partyInfo != null ? basicValues[i] : "无数据";
                // The value gets a leading space, so label A and value B read "A:  B", with the
                // gray starting at index 2.
                String text = String.format("%1$s: %2$s", labels[i], " " + value);
                int colonIndex = text.indexOf(":");
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                ForegroundColorSpan span = new ForegroundColorSpan(0xFF818181);
                builder.setSpan(span, colonIndex + 1, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                holder.basicInfos.get(i).setText(builder);
            }

            return;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout follows the view type from getItemViewType: 0 is the card, 1 a heading, and
        // any other value an info line.
        switch (viewType) {
            case 0:
                View basicView = inflater.inflate(R.layout.item_basic_info, parent, false);
                return new BasicInfoHolder(basicView);
            case 1:
                View titleView = inflater.inflate(R.layout.item_title_ccontact, parent, false);
                return new TitleHolder(titleView);
            default:
                View info = inflater.inflate(R.layout.item_contact_info, parent, false);
                return new InfoHolder(info);
        }
    }

    class BasicInfoHolder extends ClickViewHolder {
        @BindViews({R.id.name, R.id.gender, R.id.nation, R.id.birth_date, R.id.education, R.id.person_kind, R.id.party_branch, R.id.party_join_date})
        List<TextView> basicInfos;

        public BasicInfoHolder(View itemView) {
            super(itemView);
        }
    }

    class TitleHolder extends ClickViewHolder {
        @BindView(R.id.title)
        TextView title;

        public TitleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Unlike the other two holders, it extends RecyclerView.ViewHolder directly and binds its
     * views in its own constructor.
     */
    class InfoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.contact_info)
        TextView info;

        public InfoHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
