/*
 * Lists organisations in a RecyclerView, followed by one extra footer row that states how many
 * there are. setOrgs replaces the list and refreshes. getItemCount adds one row for the footer,
 * and getOrgAt, getItemId and onBindViewHolder each treat the position equal to the list size as
 * that footer. Each row stores its position as the view tag, so code given the clicked view can
 * read the position back.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.bean.ManageOrgRep;
import com.briverex.party.pingyao.util.ImageLoader2;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * RecyclerView的Adapter 通讯录组织
 */

public class ContactOrgAdapter extends BaseRecyclerAdapter {

    private List<ManageOrgRep.ManageOrg> orgs;
    /**
     * Chooses which of the two total-count strings the footer shows.
     */
    private boolean showManageTotal;
    private int orgType;

    public ContactOrgAdapter(Context context, boolean showManageTotal) {
        super(context);
        this.showManageTotal = showManageTotal;

    }

    /**
     * 获得指定位置的组织对象
     */
    public ManageOrgRep.ManageOrg getOrgAt(int position) {
        // The footer position yields null instead of an organisation; any other position must lie
        // inside the list.
        if (position == orgs.size()) return null;
        return orgs.get(position);
    }

    public void setOrgs(List<ManageOrgRep.ManageOrg> orgs, int orgType) {
        this.orgs = orgs;
        this.orgType = orgType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (orgs == null) return 0;
        // With 3 organisations this gives 4 rows: positions 0 to 2 are organisations and 3 is the
        // footer. A null list shows nothing, not even the footer.
        return orgs.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // The footer gets id -1, and so does the only row of an empty list, which is the footer.
        if (orgs.size() == 0 || position == orgs.size()) {
            return -1;
        }
        return orgs.get(position).orgId;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactOrgHolder orgHolder = (ContactOrgHolder) holder;
        if (position == orgs.size()) {//额外的一个item，显示组织总数
            Log.i("ContactOrgAdapter", "position=" + position);
            if (showManageTotal) {
                // The format string receives the organisation count, so three organisations fill
                // in 3.
                orgHolder.total.setText(String.format(mContext.getResources().getString(R.string.total_org1), orgs.size()));
            } else {
                orgHolder.total.setText(String.format(mContext.getResources().getString(R.string.total_org2), orgs.size()));
            }
            // Both branches set the visibility of all three views, since a recycled holder may
            // last have shown the other kind of row.
            orgHolder.total.setVisibility(View.VISIBLE);
            orgHolder.orgName.setVisibility(View.GONE);
            orgHolder.icon.setVisibility(View.GONE);
        } else {
            orgHolder.orgName.setVisibility(View.VISIBLE);
            orgHolder.icon.setVisibility(View.VISIBLE);
            orgHolder.total.setVisibility(View.GONE);
            orgHolder.orgName.setText(orgs.get(position).orgName);
            // A missing picture clears the icon so a recycled row does not keep an earlier image.
            if (!TextUtils.isEmpty(orgs.get(position).mobilePic))
                ImageLoader2.loadImage(orgHolder.icon, mContext, orgs.get(position).mobilePic);
            else
                orgHolder.icon.setImageDrawable(null);
        }

        // Set for both kinds of row, so the footer's view also carries its position.
        orgHolder.itemView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_contact_org, parent, false);
        return new ContactOrgHolder(view);
    }

    class ContactOrgHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.circlr_icon)
        CircleImageView icon;
        @BindView(R.id.org_name)
        TextView orgName;
        @BindView(R.id.total)
        TextView total;

        public ContactOrgHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (callBack != null) callBack.onItemClick(v);
        }
    }

}
