/*
 * Lists the works of a first secretary as rows, each showing a loaded poster image and title, or a
 * title with its start date, depending on the holder type. It relies on BaseRecyclerAdapter for
 * mContext, inflater and callBack. Row clicks pass the clicked view to callBack.onItemClick, and
 * getWork lets the caller map a position back to its Work.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.bean.FirstSecretaryDetail;
import com.briverex.party.pingyao.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class FirstSecretaryAdapter extends BaseRecyclerAdapter {
    /**
     * Starts empty so that getItemCount is zero before setWorks is called.
     */
    private List<FirstSecretaryDetail.Work> works = new ArrayList<>();

    public FirstSecretaryAdapter(Context context) {
        super(context);
    }

    /**
     * Position must lie within works; the list is read directly, with no bounds check.
     */
    public FirstSecretaryDetail.Work getWork(int position){
        return works.get(position);
    }

    public void setWorks(List<FirstSecretaryDetail.Work> works) {
        this.works = works;
        if (works != null) notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return works.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 1, so onCreateViewHolder inflates item_first_secretary for
        // each row.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch follows the holder's class, which onCreateViewHolder chose from the view
        // type.
        if (holder instanceof FirstSecretaryHolder) {
            FirstSecretaryHolder bindHolder = (FirstSecretaryHolder) holder;
            FirstSecretaryDetail.Work work = works.get(position);
            // The image address comes from work.getWorkPic(), and ImageLoader2 loads it into the
            // poster view.
            ImageLoader2.loadImage(bindHolder.poster, mContext, work.getWorkPic());
            bindHolder.title.setText(work.title);
        } else {
            SecretaryWorkHolder bindHolder = (SecretaryWorkHolder) holder;
            FirstSecretaryDetail.Work work = works.get(position);
            bindHolder.title.setText(work.title);
            bindHolder.time.setText(work.startDate);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1){
            View view = inflater.inflate(R.layout.item_first_secretary, parent, false);
            return new FirstSecretaryHolder(view);
        }else {
            View view = inflater.inflate(R.layout.item_secretary_work, parent, false);
            return new SecretaryWorkHolder(view);
        }
    }

    class FirstSecretaryHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.poster) ImageView poster;
        @BindView(R.id.title) TextView title;

        public FirstSecretaryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes only the clicked view, not a position, so the caller has to work out which
            // Work was clicked itself.
            if (callBack != null) callBack.onItemClick(v);
        }
    }

    class SecretaryWorkHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.news_title) TextView title;
        @BindView(R.id.news_time) TextView time;

        public SecretaryWorkHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Like the other holder, forwards just the view to callBack when one is set.
            if (callBack != null) callBack.onItemClick(v);
        }
    }
}
