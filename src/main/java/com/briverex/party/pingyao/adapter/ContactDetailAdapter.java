/*
 * Lists one contact row per entry in the `contact_category` array. Each entry is a format string
 * filled with the matching user detail. `setUser` builds the detail values and requests a rebind,
 * and rows stay unbound until it has been called.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.bean.PartyUserDetail;

public class ContactDetailAdapter extends BaseRecyclerAdapter {

    public ContactDetailAdapter(Context ctx) {
        super(ctx);
    }

    private PartyUserDetail user;
    private String [] details;

    private String [] categories = mContext.getResources().getStringArray(R.array.contact_category);

    /**
     * Expects a non-null user. The detail order (contact way, email, company) must match the
     * category order. With more than three categories, `details[position]` would run past the end.
     */
    public void setUser(PartyUserDetail user) {
        this.user = user;
        details = new String[]{user.contactWay,user.email,user.company};
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailHolder detailHolder = (DetailHolder) holder;
        if (details == null || details.length == 0){
            return;
        } else {
            // Example: a category "X%s" with value V renders as "X  V", two spaces before the
            // value.
            detailHolder.detailItem.setText(String.format(categories[position],"  " + details[position]));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_contact_detail,parent,false);
        return new DetailHolder(view);
    }

    class DetailHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.contact_item)
        TextView detailItem;

        public DetailHolder(View itemView) {
            super(itemView);
            // Binds the view fields in the holder's own constructor, so `detailItem` is ready
            // before the first `onBindViewHolder`.
            ButterKnife.bind(this,itemView);
        }
    }
}
