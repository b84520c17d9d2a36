/*
 * Lists saved users in a RecyclerView, one row per NamedItem, setting only the name text. Each row
 * stores its position as the view's tag, and a tap passes that view to the base class's listener.
 * A click handler can then read the tag and look the entry up with getUser.
 */
package com.dalrero.kindergarten.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.adapter.base.RecyclerBaseAdapter;
import com.dalrero.kindergarten.bean.NamedItem;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 收藏用户
 */
public class SavedUserAdapter extends RecyclerBaseAdapter {

    private List<NamedItem> users;

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, as its size is read directly.
        return users.size();
    }

    public SavedUserAdapter(Context context, List<NamedItem> users) {
        super(context);
        this.users = users;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserHolder item = (UserHolder) holder;
        NamedItem user = users.get(position);
        // Only the name is set here; the icon and total views keep their layout defaults or the
        // values of a recycled row.
        item.orgName.setText(user.name);
        // The position is stored as the row's tag, so a click handler that receives only the view
        // can read it back, for example to call getUser.
        item.itemView.setTag(position);
    }

    public NamedItem getUser(int position) {
        return users.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.kindergarten_item_contact_org, parent, false);
        return new UserHolder(view);
    }

    /**
     * Holds the row's views and turns a tap on the whole row into a call to the adapter's
     * listener.
     */
    class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.circlr_icon)
        CircleImageView icon;
        @BindView(R.id.org_name)
        TextView orgName;
        @BindView(R.id.total)
        TextView total;

        public UserHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored until a listener is set on the base adapter.
            if (listener != null) {
                listener.onViewClick(view);
            }
        }
    }
}
