/*
 * Shows a room's audience as a list of avatar images and reports taps on them. The adapter keeps
 * the caller's list itself rather than a copy, so `updateUsers` changes that same list before
 * refreshing every row. Each row is built by `inflateViewHolder` and filled by `bindViewHolder`,
 * which loads the avatar with Glide. A tap goes to the listener that is set when the tap happens.
 */
package com.melsadex.join.mobile.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.entity.RoomUserListResponse;

import java.util.ArrayList;
import java.util.List;

public class AudienceAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<RoomUserListResponse.RoomUser> users = new ArrayList<>();
    private OnAudienceClickListener listener;

    public AudienceAdapter(Context context, List<RoomUserListResponse.RoomUser> users) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The field's default empty list is replaced here, so a null argument leaves `users` null
        // until it is set again.
        this.users = users;
    }


    /**
     * Linear search that returns the first user whose id matches, or null when none does.
     */
    private RoomUserListResponse.RoomUser findUserById(long user_id) {
        for (RoomUserListResponse.RoomUser user : users) {
            if (user.user_id == user_id) return user;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to the constructor, so the view shows no rows instead
        // of failing.
        if (users == null)
            return 0;
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because `onCreateViewHolder` only ever creates `AudienceViewHolder`
        // instances.
        bindViewHolder((AudienceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public AudienceViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_viewer, parent, false);
        AudienceViewHolder holder = new AudienceViewHolder(view);
        // Keeps the avatar view on the holder, so binding does not have to look it up again.
        holder.avatar = (ImageView) view.findViewById(R.id.header_img);
        return holder;
    }

    public void setOnAudienceClickListener(OnAudienceClickListener listener) {
        this.listener = listener;
    }

    public class AudienceViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;

        public AudienceViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void bindViewHolder(AudienceViewHolder holder, final int position) {


        //設置ICON
        Glide.with(context)
                .load(users.get(position).icon_url)
                .placeholder(R.drawable.default_audience_image)
                .error(R.drawable.default_audience_image)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(holder.avatar);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after binding still
                // receives taps on rows already shown.
                if (listener != null)
                    listener.onClick(v, users.get(position));
            }
        });
    }

    public interface OnAudienceClickListener {
        void onClick(View view, RoomUserListResponse.RoomUser user);
    }

    public void updateUsers(List<RoomUserListResponse.RoomUser> userList) {
        // A null or empty update is ignored, so the current audience stays as it is.
        if (userList == null || userList.size() == 0) return;
        List<RoomUserListResponse.RoomUser> needRemoved = new ArrayList<>();
        List<RoomUserListResponse.RoomUser> needAdded = new ArrayList<>();
        for (RoomUserListResponse.RoomUser newUser : userList) {
            RoomUserListResponse.RoomUser foundUser = findUserById(newUser.user_id);
            // An id not already listed is added whatever its operation value.
            if (foundUser == null) {
                needAdded.add(newUser);
            } else {
                // A known user is removed only when operation is 1; any other value leaves the
                // entry in place.
                if (newUser.operation == 1) {
                    needRemoved.add(foundUser);
                }
            }
        }
        // Removals happen before additions, so users added in this call are never removed by the
        // same call.
        users.removeAll(needRemoved);
        users.addAll(needAdded);
        notifyDataSetChanged();
    }
}
