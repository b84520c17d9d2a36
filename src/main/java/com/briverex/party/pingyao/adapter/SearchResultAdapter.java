/*
 * Lists search hits of four kinds and colors the first occurrence of the searched keyword in each
 * row. setResults replaces the list and the keyword together and redraws. onBindViewHolder picks
 * the row text by the item's runtime class, marks the keyword span and stores the row position as
 * the view's tag. A tap on a row passes that view to the listener set through
 * setOnItemClickListener.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.bean.FirstSecretaryDetail;
import com.briverex.party.pingyao.bean.ManageOrgRep;
import com.briverex.party.pingyao.bean.OrgLocationInfo;
import com.briverex.party.pingyao.bean.OrganizationMemberContacts;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.List;

/**
 * T is never checked: items are read as Object and sorted out with instanceof, so a list of any
 * other class reaches the last cast in onBindViewHolder.
 */
public class SearchResultAdapter<T> extends BaseRecyclerAdapter {
    private String keyword;
    private List<T> items;
    private ItemClickListener itemClickListener;

    public SearchResultAdapter(Context context) {
        super(context);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Keeps the caller's list itself, not a copy. For binding to succeed, keyword must be non-null
     * and occur in every row's text.
     */
    public void setResults(List<T> results, String keyword) {
        this.items = results;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items != null) return items.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder vh = CommonUtil.cast(holder);
        Object item = items.get(position);

        // Only the first row shows the search icon; INVISIBLE keeps the icon's space on the other
        // rows, unlike GONE.
        int visible = position == 0 ? View.VISIBLE : View.INVISIBLE;
        vh.iv_search.setVisibility(visible);

        Spannable span;
        int start;
        ForegroundColorSpan color;
        if (item instanceof FirstSecretaryDetail.SecretarySimpleInfo) {
            FirstSecretaryDetail.SecretarySimpleInfo secretary = (FirstSecretaryDetail.SecretarySimpleInfo) item;
            // The keyword is searched in the name, two spaces and the company joined together, so
            // a match in the company name is colored too.
            String name = secretary.name + "  " + secretary.accreditCompanyName;
            start = name.indexOf(keyword);
            span = new SpannableString(name);
            color = new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_match_color));
        } else if (item instanceof ManageOrgRep.ManageOrg) {
            ManageOrgRep.ManageOrg org = CommonUtil.cast(item);
            start = org.orgName.indexOf(keyword);
            span = new SpannableString(org.orgName);
            color = new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_match_color));
        } else if (item instanceof OrgLocationInfo) {
            OrgLocationInfo org = CommonUtil.cast(item);
            start = org.name.indexOf(keyword);
            span = new SpannableString(org.name);
            color = new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_match_color));
        } else {
            // Any item not matched above is cast here, so an item of a fifth class throws
            // ClassCastException.
            OrganizationMemberContacts org = (OrganizationMemberContacts) item;
            start = org.name.indexOf(keyword);
            span = new SpannableString(org.name);
            color = new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_match_color));
        }

        // Colors from the first match to its end: for example, keyword "ab" in "xaby" gives start
        // 1 and end 3. If the keyword is absent, indexOf yields -1 and setSpan throws.
        span.setSpan(color, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vh.tv_result.setText(span);

        vh.itemView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search_result, parent, false);
        return new SearchViewHolder(view);
    }

    /**
     * It is an inner class, so onClick reads the adapter's current itemClickListener, and a
     * listener set after the rows exist still applies.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_search)
        ImageView iv_search;
        @BindView(R.id.tv_result)
        TextView tv_result;
        @BindView(R.id.tv_result_job)
        TextView tv_job;

        public SearchViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v);
            }
        }
    }
}
