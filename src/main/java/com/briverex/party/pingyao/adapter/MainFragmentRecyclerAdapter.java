/*
 * Feeds a RecyclerView with program rows for one channel, whose name is fixed at construction and
 * decides both the row count and each row's view type. Holders come from RecyclerViewHolderCreator
 * by view type, and NewsItemBinder fills them from the whole program list. The adapter itself
 * handles every row click: it reads the row's position from the view tag and opens the matching
 * program through Navigator.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briverex.party.pingyao.bean.homed.NewsListObj;
import com.briverex.party.pingyao.ui.fragment.NewsItemBinder;
import com.briverex.party.pingyao.ui.fragment.RecyclerViewHolderCreator;
import com.briverex.party.pingyao.util.Navigator;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final String tag = "MainFragmentRecyclerAdapter";
    private final Context context;
    private LayoutInflater inflater;

    /**
     * Starts empty. setPrograms keeps the caller's list by reference, so a later addPrograms
     * appends into that same list object.
     */
    private List<NewsListObj.ProgramListItem> programs;
    /**
     * Compared against the literal channel names in both switches, so any name not listed falls to
     * the default branches.
     */
    public final String type;


    private NewsItemBinder itemBinder;

    public MainFragmentRecyclerAdapter(Context context, String type){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.type = type;
        programs = new ArrayList<>();
        itemBinder = new NewsItemBinder();
    }

    public void setPrograms(List<NewsListObj.ProgramListItem> programs){
        this.programs = programs;
        notifyDataSetChanged();
    }

    public void addPrograms (List<NewsListObj.ProgramListItem> programs){
        this.programs.addAll(programs);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        switch (type){
            case "通知公告":
            case "党建品牌":
            case "推荐":
            case "典型经验":
                // With 10 programs this gives 7 rows. With 4 or fewer programs, including none, it
                // gives a single row.
                return programs.size() - 4 > 0 ? programs.size() - 3 : 1;

            default:
                // Channels whose rows after the first are type 1 count the same way.
                return getItemViewType(1) != 1 ? programs.size() : programs.size() - 4 > 0 ? programs.size() - 3 : 1;

        }

    }

    /**
     * The result depends only on the channel and the position, never on the data, so a channel
     * keeps the same layout however many programs it holds.
     */
    @Override
    public int getItemViewType(int position) {
        switch (type){
            case "政策法规":
                if (position == 0) return 12;
                else return 8;
            case "党员信息":
                return 5;
            case "平安创建":
            case "红色经典":
            case "产业发展":
            case "便民服务":
            case "精准扶贫":
            case "创卫":
            case "一带一路":
            case "作风整治":
                return 4;
            case "三大工程":
                return 3;
            case "两学一做":
                return 2;
            case "学习交流":
                return 11;
            case "微党课":
                return 9;
            case "推荐":
                if (position == 0){
                    return 15;
                }else if (position == 1){
                    return 0;
                }else
                    return 1;

            default:
                if (position == 0) return 0;
                else return 1;
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view types returned by getItemViewType must be ones the creator knows, since it
        // alone maps a type to a holder.
        return RecyclerViewHolderCreator.createViewHolder(inflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The binder gets the full list and the channel rather than one item, so it, not this
        // adapter, picks which programs a row shows.
        itemBinder.bindHolder(holder, position, programs, type);
        // The tag carries the bind-time position for onClick, and this one adapter listener serves
        // every row.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A single row is still counted when the list is empty, so this guard keeps a click on it
        // from indexing an empty list.
        if (programs == null || programs.size() == 0)
            return;
        // For a default channel, row 0 is type 0 and opens program 0, while row 1 is type 1 and
        // opens program 4.
        int position = (int) v.getTag();
        // rows of view type 1 are offset by three in the program list
        if (getItemViewType(position) == 1)
            Navigator.openProgram(programs.get(position + 3));
        else
            Navigator.openProgram(programs.get(position));
    }
}
