/*
 * Draws one divider row in a vlayout page. The colour and height given to the constructor are
 * applied again on every bind.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.DensityUtils;

public class LineAdapter extends ContextAdapter {

    /**
     * Height in dp; a value of zero or below keeps the height set in item_line_layout.
     */
    private float lineHeight;
    /**
     * A colour resource id, which is resolved through the context's resources when the row is
     * bound.
     */
    private int lineColor;

    public LineAdapter(Context context, int color, float height) {
        super(context);
        this.lineHeight = height;
        this.lineColor = color;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LineHolder lineHolder = CommonUtil.cast(holder);
        if (lineHeight > 0) {
            // Changes the height on the existing layout params instead of replacing them, so the
            // layout's other settings stay as they are.
            lineHolder.line.getLayoutParams().height = DensityUtils.dpToPx(context, lineHeight);
        }
        // The colour is set on every bind, so a recycled holder always shows this adapter's
        // colour.
        lineHolder.line.setBackgroundColor(context.getResources().getColor(lineColor));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineHolder(inflater.inflate(R.layout.item_line_layout, parent, false));
    }

    class LineHolder extends ClickViewHolder {
        @BindView(R.id.line)
        View line;

        public LineHolder(View itemView) {
            super(itemView);
        }
    }

}
