/*
 * Shows a single row with a pie chart of user amounts and a total count. setUserAmount stores the
 * figures and triggers a rebind. onBindViewHolder styles the chart, starts its animation, and
 * feeds it data from createPieData. The row exists even before any data is set.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.bean.UserAmountRep;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.ArrayList;

public class PieChartAdapter extends ContextAdapter {

    public PieChartAdapter(Context context) {
        super(context);
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        // SingleLayoutHelper suits this section's single row.
        return new SingleLayoutHelper();
    }

    /**
     * Null until setUserAmount is called, and both createPieData and the bind read it.
     */
    private UserAmountRep userAmount;

    public void setUserAmount(UserAmountRep userAmount) {
        this.userAmount = userAmount;
        notifyDataSetChanged();
    }

    /**
     * Builds the three slices in a fixed order: partyMemberUser, then prepareMember, then
     * activistUser. That order matches the three colours below by index. Slice sizes follow the
     * values' shares, so 30, 10 and 5 give two thirds, two ninths and one ninth of the circle.
     * With no userAmount the entry list is empty.
     */
    protected PieData createPieData() {
        ArrayList<PieEntry> entries = new ArrayList<>();
        if (userAmount != null) {
            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    entries.add(new PieEntry(userAmount.partyMemberUser, ""));
                } else if (i == 1) {
                    entries.add(new PieEntry(userAmount.prepareMember, ""));
                } else {
                    entries.add(new PieEntry(userAmount.activistUser, ""));
                }
            }
        }
        PieDataSet dataSet = new PieDataSet(entries, "Quarterly Revenues 2015");
        dataSet.setColors(new int[]{Color.parseColor("#FED227"), Color.parseColor("#67BAE6"), Color.parseColor("#9964EA")});
        // A slice space of zero draws the slices with no gap between them.
        dataSet.setSliceSpace(0f);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(15f);
        // No numbers are drawn on the slices, so only the slice sizes show the split.
        dataSet.setDrawValues(false);
        return new PieData(dataSet);
    }

    @Override
    public int getItemCount() {
        // The count is always one, so the chart row is bound even when userAmount is null.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PieChartHolder pieHolder = CommonUtil.cast(holder);
        // MPAndroidChart takes both radii as percentages of the chart radius, so a translucent
        // ring shows between 45 and 50 percent.
        pieHolder.pieChart.setHoleRadius(45f);// 大圆内圈半径
        pieHolder.pieChart.setTransparentCircleRadius(50f);// 透明圈半径
        Description description = new Description();
        description.setText("aaaaaaaaaaa");
        pieHolder.pieChart.setDescription(description);
        pieHolder.pieChart.getDescription().setEnabled(false);
        Legend legend = pieHolder.pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setEnabled(false);

        // This runs on every bind, so each setUserAmount replays the 1400 ms animation.
        pieHolder.pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        // The data is rebuilt from the current userAmount on each bind rather than cached.
        pieHolder.pieChart.setData(createPieData());

        // Without userAmount, neither the total text nor the centre text is set, so both keep
        // whatever they showed before. With totalUser 45, the total reads "45/人".
        if (userAmount != null) {
            pieHolder.totalNUm.setText(userAmount.totalUser + "/人");
            pieHolder.pieChart.setCenterText(userAmount.partyMemberUser + "人");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PieChartHolder(inflater.inflate(R.layout.item_statistics_type1, parent, false));
    }

    class PieChartHolder extends ClickViewHolder {
        @BindView(R.id.pieChart)
        PieChart pieChart;
        @BindView(R.id.total_num)
        TextView totalNUm;

        public PieChartHolder(View itemView) {
            super(itemView);
        }
    }
}
