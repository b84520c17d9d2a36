/*
 * Shows a list of category/info text pairs, one row for each entry in cates, with the info entry
 * at the same index shown beside it. setCatesAndInfos replaces both arrays together and refreshes
 * the list. The row count follows cates alone, so the two arrays may differ in length.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briverex.party.pingyao.R;

public class PartyOrgInfoAdapter extends RecyclerView.Adapter {

    private String[] cates;
    private String[] infos;
    private Context context;
    private LayoutInflater inflater;

    public PartyOrgInfoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setCatesAndInfos(String[] cates, String[] infos) {
        this.cates = cates;
        this.infos = infos;
        // Refreshes unconditionally, so passing null cates clears the list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null cates gives an empty list rather than failing.
        if (cates == null)
            return 0;
        return cates.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CateHolder.
        CateHolder cholder = (CateHolder) holder;
        cholder.cate.setText(cates[position]);
        // Rows with no matching infos entry show an empty info view.
        if (infos != null && position < infos.length)
            cholder.info.setText(infos[position]);
        else
            cholder.info.setText("");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_partyorg_info, parent, false);
        return new CateHolder(v);
    }

    class CateHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cate_title)
        TextView cate;
        @BindView(R.id.cate_info)
        TextView info;

        public CateHolder(View itemView) {
            super(itemView);
            // Fills cate and info through the generated binding, which throws if either id is
            // missing from the layout.
            ButterKnife.bind(this, itemView);
        }
    }
}
