/*
 * Shows the saved user accounts, one row each with the user's name and icon. The list is fixed in
 * the constructor and cannot be replaced later. Each row stores its position as the view tag and
 * forwards clicks to the inherited callback, which can map the clicked view back to a user through
 * getUser.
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
import com.briverex.party.pingyao.bean.homed.User;
import com.briverex.party.pingyao.util.ImageLoader2;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SavedUserAdapter extends BaseRecyclerAdapter {

    private List<User> users;

    public SavedUserAdapter(Context context, List<User> users) {
        super(context);
        // The list is stored as given, not copied, so caller changes appear after a refresh. It
        // must be non-null because getItemCount calls size on it.
        this.users = users;
    }

    public User getUser(int pos) {
        // pos is expected to be a row position such as the one stored in the row's tag.
        return users.get(pos);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserHolder userHolder = (UserHolder) holder;
        User user = users.get(position);
        userHolder.orgName.setText(user.name);
        // The tag holds the adapter position as an Integer, for the click handler to pass to
        // getUser.
        userHolder.itemView.setTag(position);
        ImageLoader2.loadImageNoCache(userHolder.icon, mContext, user.icon_url);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_contact_org, parent, false);
        return new UserHolder(view);
    }

    class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.circlr_icon)
        CircleImageView icon;
        @BindView(R.id.total)
        TextView total;
        @BindView(R.id.org_name)
        TextView orgName;

        public UserHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored until the base adapter's callback has been set.
            if (callBack != null)
                callBack.onItemClick(view);
        }
    }
}
