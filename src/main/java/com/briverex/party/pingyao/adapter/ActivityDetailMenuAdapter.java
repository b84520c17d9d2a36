/*
 * Shows a fixed five-row menu for one activity. Each row pairs an icon from `iconIds` with text
 * built from a title in the `activity_detail_menu` array. `setActivityDetail` fills the values for
 * rows 0–2 and requests a rebind. `onBindViewHolder` then styles each title (16sp, `color_8e`)
 * above its value (14sp). Row 3 shows entered/maximum counts and row 4 shows the description.
 * While no detail is set, every row shows only its plain title.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.bean.PartyActivityDetail;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.DensityUtils;

public class ActivityDetailMenuAdapter extends BaseRecyclerAdapter {

    public ActivityDetailMenuAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Five icons whose length sets the item count. `menuTitles` is indexed by the same position,
     * so the resource array needs at least five entries.
     */
    private int [] iconIds = {
            R.drawable.type,R.drawable.location,R.drawable.time,R.drawable.person2,R.drawable.person2
    };

    /**
     * Only rows 0–2 take their values from here; rows 3 and 4 read `activityDetail` directly.
     */
    private String [] menuValues = new String[3];

    /**
     * Field initializers run after `super(ctx)` returns, so this uses whatever the base
     * constructor left in `mContext`.
     */
    private String [] menuTitles = mContext.getResources().getStringArray(R.array.activity_detail_menu);

    private PartyActivityDetail activityDetail;

    /**
     * Passing null returns before `notifyDataSetChanged`, so rows already on screen keep their old
     * text until they are next rebound. Rebinding then shows only titles, because binding checks
     * `activityDetail`.
     */
    public void setActivityDetail(PartyActivityDetail activityDetail) {
        this.activityDetail = activityDetail;
        if (activityDetail == null){
            return;
        }
        menuValues[0] = activityDetail.type;
        menuValues[1] = activityDetail.address;
        // With start S and end E, the value reads "S 至 E".
        menuValues[2] = activityDetail.startdate + " 至 " + activityDetail.enddate;
        Log.i(TAG,activityDetail.name);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return iconIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailMenuHolder menuHolder = CommonUtil.cast(holder);
        menuHolder.icon.setBackgroundResource(iconIds[position]);
        SpannableStringBuilder spannableStringBuilder;
        // `menuValues` always has length 3, so this branch is chosen only for positions 0–2 once a
        // detail is set.
        if (menuValues.length > 0 && position < 3 && activityDetail != null){
            spannableStringBuilder = new SpannableStringBuilder();
            Spannable spTitle = new SpannableString(menuTitles[position]);
            // `spToPx` turns 16sp into pixels, because `AbsoluteSizeSpan` with one argument takes
            // pixels.
            spTitle.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(mContext,16)),0, menuTitles[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spTitle.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color
                    .color_8e)),0,menuTitles[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spannable spDetail = new SpannableString(menuValues[position]);
            spDetail.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(mContext,14)),0,menuValues[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spDetail.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color
                    .black)),0,menuValues[position].length(),Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spTitle).append("\n").append(spDetail);
            Log.i(TAG,spannableStringBuilder.toString());
        } else if (activityDetail != null && position == 3){
            spannableStringBuilder = new SpannableStringBuilder();
            String numberEntered = String.valueOf(activityDetail.enteredNumber);
            String maxNumber = "/" + String.valueOf(activityDetail.maxNumber) + "人";
            Spannable numberSpannable = new SpannableString(numberEntered);
            numberSpannable.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(mContext,14)),0,numberEntered.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            numberSpannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red1))
                    ,0,numberEntered.length(),Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            Spannable maxNumberSpannable = new SpannableString(maxNumber);
            maxNumberSpannable.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(mContext,14)),0,maxNumber.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            maxNumberSpannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black))
                    ,0,maxNumber.length(),Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            Spannable title = new SpannableString(menuTitles[position]);
            title.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(mContext,16)),0, menuTitles[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color
                    .color_8e)),0,menuTitles[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(title).append("\n").append(numberSpannable).append(maxNumberSpannable);
        } else if (activityDetail != null && position == 4){
            spannableStringBuilder = new SpannableStringBuilder();
            Spannable spTitle = new SpannableString(menuTitles[position]);
            spTitle.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(mContext,16)),0, menuTitles[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spTitle.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color
                    .color_8e)),0,menuTitles[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Row 4 reads `desc` directly and takes its length, so `desc` needs to be non-null
            // here.
            Spannable spDetail = new SpannableString(activityDetail.desc);
            spDetail.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(mContext,14)),0,activityDetail.desc.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spDetail.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color
                    .black)),0,activityDetail.desc.length(),Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spTitle).append("\n").append(spDetail);
            Log.i(TAG,spannableStringBuilder.toString());
        }
        else {
            menuHolder.info.setText(menuTitles[position]);
            return;
        }
        menuHolder.info.setText(spannableStringBuilder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_activity_detail_menu,parent,false);
        return new DetailMenuHolder(view);
    }

    /**
     * The constructor doesn't bind `icon` and `info` itself. Those fields are assigned through the
     * generated `_ViewBinding` class, and `onBindViewHolder` dereferences both.
     */
    class DetailMenuHolder extends ClickViewHolder{

        @BindView(R.id.icon)
        ImageView icon;

        @BindView(R.id.info)
        TextView info;

        public DetailMenuHolder(View itemView) {
            super(itemView);
        }
    }
}
