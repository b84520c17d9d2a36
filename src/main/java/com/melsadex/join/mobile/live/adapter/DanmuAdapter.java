/*
 * Shows chat messages in three row styles: room notices, single emoticons, and plain text. New
 * items are added by `addItem`, `addNewItems` or `appendItems`. Each of these changes the shared
 * `items` list, notifies the RecyclerView, and then scrolls the list to its last row if a
 * RecyclerView was given. `getItemViewType` picks the style from each item. `onCreateViewHolder`
 * then inflates the matching layout, and `onBindViewHolder` tells the holders apart by their
 * class.
 */
package com.melsadex.join.mobile.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.entity.DanmuContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat message list with three row types. Every add calls recyclerView.scrollToPosition with
 * the last index when a RecyclerView was given.
 */
public class DanmuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<DanmuContentItem> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    private RecyclerView recyclerView;

    public DanmuAdapter(Context context, List<DanmuContentItem> items, RecyclerView recyclerView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list itself, so changes made by the add methods are visible to the
        // caller.
        this.items = items;
        this.recyclerView = recyclerView;
    }

    public void addItem(DanmuContentItem item) {
        items.add(item);
        // A full refresh is used here, while the list methods below notify only the inserted
        // range.
        notifyDataSetChanged();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(getItemCount() - 1);
        }
    }

    /**
     * Appends only items not already shown, so a batch that overlaps earlier messages adds no
     * duplicates.
     */
    public void addNewItems(List<DanmuContentItem> newItems) {
        if (newItems == null || newItems.size() <= 0) {
            return;
        }
        List<DanmuContentItem> tempItems = new ArrayList<>();
        for (DanmuContentItem newItem : newItems) {
            for (DanmuContentItem item : items) {
                // Two messages count as the same when user id, time and content all match; the
                // content of existing items must be non-null.
                if (item.user_id == newItem.user_id && item.time == newItem.time && item.content.equals(newItem.content)) {
                    tempItems.add(newItem);
                }
            }
        }
        // Removes the matches from the caller's list itself, so the argument is changed by this
        // call.
        newItems.removeAll(tempItems);
        if (newItems.size() > 0) {
            items.addAll(newItems);
            // The start index is the old size; with 5 items shown and 3 new ones, size becomes 8
            // and rows 5 to 7 are reported.
            notifyItemRangeInserted(items.size() - newItems.size(), newItems.size());
            if (recyclerView != null) {
                recyclerView.scrollToPosition(getItemCount() - 1);
            }
        }
    }

    /**
     * Unlike `addNewItems`, this neither checks for null nor removes duplicates, and it expects a
     * non-null list.
     */
    public void appendItems(List<DanmuContentItem> newItems) {
        if (newItems.size() > 0) {
            items.addAll(newItems);
            notifyItemRangeInserted(items.size() - newItems.size(), newItems.size());
            if (recyclerView != null) {
                recyclerView.scrollToPosition(getItemCount() - 1);
            }
        }
    }

    /**
     * The three view type codes must stay distinct, because `onCreateViewHolder` treats any code
     * other than emotion and notice as a normal message.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_EMOTION = 2;    //表情样式
    private final int TYPE_ROOM_NOTICE = 3;    //房间消息

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A nickname equal to the room-message label marks a system notice, and this check comes
        // before the emotion check; `nick_name` must be non-null.
        if (items.get(position).nick_name.equals("房间消息")) {
            return TYPE_ROOM_NOTICE;
        } else if (com.calrilia.emotionkeyboard.utils.EmotionUtils.isEmotion(items.get(position).content)) {
            return TYPE_EMOTION;
        }
        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DanmuContentItem item = items.get(position);
        if (holder instanceof EmotionViewHolder) {
            EmotionViewHolder emotionViewHolder = (EmotionViewHolder) holder;
            emotionViewHolder.nickName.setText(item.nick_name + ":");

            // Looks up the emoticon image by its name in the classic set and falls back to a
            // default face on error.
            Glide.with(context)
                    .load(com.calrilia.emotionkeyboard.utils.EmotionUtils.getImgByName(com.calrilia.emotionkeyboard.utils.EmotionUtils.EMOTION_CLASSIC_TYPE, item.content))
                    .error(R.drawable.bo_a_0003_weixiao)
                    .into(emotionViewHolder.emotionImage);

        } else if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;

            // The nickname and content are HTML-encoded before they are wrapped in font tags, so
            // markup typed by users shows as plain text.
            String fontNickName = "<font color=\""
                    + context.getResources().getColor(R.color.color_f28300)
                    + "\">"
                    + TextUtils.htmlEncode(item.nick_name)
                    + ":"
                    + "</font>";
            String fontContent = "<font color=\"#ffffff\">"
                    + TextUtils.htmlEncode(item.content)
                    + "</font>";

            messageViewHolder.content.setText(Html.fromHtml(fontNickName + fontContent));
        } else if (holder instanceof UserLoginViewHolder) {

            UserLoginViewHolder systemNoticeViewHolder = (UserLoginViewHolder) holder;
            String fontName = "<font color=\""
                    + context.getResources().getColor(R.color.color_f28300)
                    + "\">"
                    + item.nick_name
                    + ":"
                    + "</font>";
            // Only the content is encoded in notice rows; the name is placed into the markup as it
            // is.
            String fontContent = "<font color=\"#ffffff\">"
                    + TextUtils.htmlEncode(item.content)
                    + "</font>";
            systemNoticeViewHolder.content.setText(Html.fromHtml(fontName + fontContent));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen by the type from `getItemViewType`, and each holder caches its
        // views here for binding.
        if (viewType == TYPE_EMOTION) {
            View view = inflater.inflate(R.layout.bo_list_item_emtion, parent, false);
            EmotionViewHolder holder = new EmotionViewHolder(view);
            holder.nickName = (TextView) view.findViewById(R.id.nick_name);
            holder.emotionImage = (ImageView) view.findViewById(R.id.image_emotion);
            return holder;
        } else if (viewType == TYPE_ROOM_NOTICE) {
            View view = inflater.inflate(R.layout.bo_list_item_user_login_message, parent, false);
            UserLoginViewHolder holder = new UserLoginViewHolder(view);
            holder.content = (TextView) view.findViewById(R.id.content);
            return holder;
        } else {
            View view = inflater.inflate(R.layout.bo_list_item_message, parent, false);
            MessageViewHolder holder = new MessageViewHolder(view);
            holder.content = (TextView) view.findViewById(R.id.content);
            return holder;
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView content;

        public MessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class UserLoginViewHolder extends RecyclerView.ViewHolder {
        TextView content;

        public UserLoginViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class EmotionViewHolder extends RecyclerView.ViewHolder {
        TextView nickName;
        ImageView emotionImage;

        public EmotionViewHolder(View itemView) {
            super(itemView);
        }
    }
}
