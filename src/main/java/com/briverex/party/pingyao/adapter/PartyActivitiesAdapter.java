/*
 * Lists party activities in a RecyclerView, showing each one's name, status, address and date
 * range. setActivities replaces the list and redraws all rows; binding reads the activity at the
 * row's position and tags the row view with it.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.bean.PartyActivity;

import java.util.List;

public class PartyActivitiesAdapter extends BaseRecyclerAdapter {

  private List<PartyActivity> activities;

  public PartyActivitiesAdapter(Context ctx) {
    super(ctx);
  }

  public void setActivities(List<PartyActivity> activities) {
    // Stored by reference; a null list gives zero rows.
    this.activities = activities;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return activities == null ? 0 : activities.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    PartyActivity activity = activities.get(position);
    // A plain cast suffices because onCreateViewHolder creates only ActivitiesHolder.
    ActivitiesHolder activitiesHolder = (ActivitiesHolder) holder;
    activitiesHolder.title.setText(activity.name);
    activitiesHolder.status.setText(activity.status);
    activitiesHolder.location.setText(activity.address);
    // The time_duration string resource is used as a format, filled with the start date as first
    // argument and the end date as second, so its placeholders decide how the range reads.
    activitiesHolder.duration.setText(String.format(mContext.getResources().getString(R.string.time_duration),
        activity.startdate, activity.enddate));
    activitiesHolder.itemView.setTag(activity);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = inflater.inflate(R.layout.item_party_activities, parent, false);
    return new ActivitiesHolder(itemView);
  }

  class ActivitiesHolder extends ClickViewHolder {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.tv_location)
    TextView location;
    @BindView(R.id.tv_duration)
    TextView duration;

    public ActivitiesHolder(View itemView) {
      super(itemView);
    }
  }
}
