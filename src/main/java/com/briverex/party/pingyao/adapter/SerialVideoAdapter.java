/*
 * Lists the episodes of a series with poster, title and duration, shows the selected episode with
 * a red title, and covers episodes whose studyFlag is not 1 with a lock and a shadow. setSubjects
 * loads the list, setStudyFlag edits one entry, and selectPosition moves the highlight by
 * redrawing only the old and new rows. Row taps are passed on to the inherited callBack.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.bean.homed.SubjectListObject;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ImageLoader2;

import java.util.List;

public class SerialVideoAdapter extends BaseRecyclerAdapter {

    private List<SubjectListObject.SubjectItem> subjects;
    /**
     * Starts at 0, so the first row is red before any selectPosition call.
     */
    private int selectedPosition = 0; // 当前选择的第几集
    private int previousPosition; // 上一次选的第几集

    public SerialVideoAdapter(Context context) {
        super(context);
    }

    /**
     * Throws when no list has been set, as subjects is then null.
     */
    public String getSubjectId(int position) {
        return subjects.get(position).id;
    }

    /**
     * Ignored without a list. It only edits the data, so the lock on screen changes once the row
     * is bound again.
     */
    public void setStudyFlag(int position, int studyFlag) {
        if (subjects != null) subjects.get(position).studyFlag = studyFlag;
    }

    /**
     * Writes into the caller's list so the first episode is always unlocked. Every list, null or
     * empty too, redraws the rows.
     */
    public void setSubjects(List<SubjectListObject.SubjectItem> subjects) {
        this.subjects = subjects;
        if (subjects != null && subjects.size() > 0) {
            subjects.get(0).studyFlag = 1;
        }
        notifyDataSetChanged();
    }

    public SubjectListObject.SubjectItem getSubject(int position) {
        return subjects.get(position);
    }

    /**
     * The old row is redrawn so it loses the red title, and the new one so it gains it; for
     * example, moving from 2 to 5 rebinds rows 2 and 5.
     */
    public void selectPosition(int position) {
        notifyItemChanged(selectedPosition);
        previousPosition = selectedPosition; // 保存已选中的上一个item的位置
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        if (subjects != null) return subjects.size();
        else return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SerialViewHolder vh = (SerialViewHolder) holder;
        if (subjects != null) {
            SubjectListObject.SubjectItem listItem = subjects.get(position);
            ImageLoader2.loadImage(vh.poster, mContext, listItem.poster_list.getPostUrlBySize("246x138"));
            if (selectedPosition == position) {
                vh.title.setTextColor(mContext.getResources().getColor(R.color.red1));
            } else {
                vh.title.setTextColor(mContext.getResources().getColor(R.color.color_040404));
            }

            // Only studyFlag 1 counts as unlocked; 0 or any other value shows both the lock and
            // the shadow.
            if (listItem.studyFlag== 1) {
                vh.lock.setVisibility(View.GONE);
                vh.shadow.setVisibility(View.GONE);
            } else {
                vh.lock.setVisibility(View.VISIBLE);
                vh.shadow.setVisibility(View.VISIBLE);
            }

            // The title view carries the name and the formatted duration on two lines, while the
            // duration view shows times through the news_read_time format string.
            vh.title.setText(listItem.name + "\n时长: " + CommonUtil.formatDuration(listItem.duration));

            Log.i("item.times",listItem.times+"");
            vh.duration.setText(String.format(mContext.getResources().getString(R.string.news_read_time),listItem.times));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_serial_video, parent, false);
        return new SerialViewHolder(view);
    }

    /**
     * It is an inner class, so onClick reaches the adapter's callBack.
     */
    class SerialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.poster)
        ImageView poster;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.duration)
        TextView duration;
        @BindView(R.id.custom_line)
        View leftLine;
        @BindView(R.id.iv_lock)
        ImageView lock;
        @BindView(R.id.poster_shadow)
        ImageView shadow;

        public SerialViewHolder(View itemView) {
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
