/*
 * Shows a study ranking list with one row per result, giving rank, name, score and an avatar.
 * setData swaps in a new result list and refreshes every row. Each row is inflated from one layout
 * and wrapped in a StudyRankHolder, whose fields are filled through ButterKnife binding.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.bean.StudyRankObj;
import com.briverex.party.pingyao.util.ImageLoader2;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StudyRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private LayoutInflater inflater;
    private int rankType = 0;
    private List<StudyRankObj.StudyResult> results;

    public StudyRankAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Starting with an empty list makes getItemCount return zero before setData is first
        // called.
        results = new ArrayList<>();
    }

    public void setData(List<StudyRankObj.StudyResult> results, int rankType){
        // The list is kept by reference, not copied, so later changes by the caller show up on the
        // next refresh.
        this.results = results;
        this.rankType = rankType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates StudyRankHolder.
        StudyRankHolder rankHolder = (StudyRankHolder)holder;

        StudyRankObj.StudyResult studyResult = results.get(position);
        // Appending an empty string turns the value into text, so setText takes the CharSequence
        // overload. A bare int would instead be read as a resource id.
        rankHolder.ranking.setText(studyResult.ranking + "");
        rankHolder.name.setText(studyResult.name);
        rankHolder.score.setText(studyResult.score + "");
        // An empty or null URL skips loading, and the icon is cleared so a recycled holder does
        // not keep the previous image.
        if (!TextUtils.isEmpty(studyResult.mobilePicUrl))
            ImageLoader2.loadImage(rankHolder.icon, context, studyResult.mobilePicUrl);
        else
            rankHolder.icon.setImageDrawable(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params in the row's XML take effect.
        View view = inflater.inflate(R.layout.item_study_rank, parent, false);
        return new StudyRankHolder(view);
    }

    /**
     * The class is not static, so each holder keeps a reference to its adapter. ButterKnife.bind
     * pairs the holder with the binding class that fills these fields.
     */
    class StudyRankHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.ranking)
        TextView ranking;
        @BindView(R.id.circlr_icon)
        CircleImageView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.score)
        TextView score;
        public StudyRankHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
