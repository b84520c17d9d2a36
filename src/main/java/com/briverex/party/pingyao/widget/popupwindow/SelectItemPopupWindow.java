/*
 * A popup that lists the given strings for the user to pick one. It dims the top activity's window
 * to alpha 0.5 from the constructor on, not from when it is shown, and restores 1.0 on dismiss.
 * Each row sets its string as its tag, passes taps to the supplied ItemClickListener, and then
 * closes the popup.
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.util.ActivityStack;
import com.briverex.party.pingyao.util.CommonUtil;

public class SelectItemPopupWindow extends PopupWindow {
    /**
     * Read by each ItemHolder when it is created, so all rows share this one callback.
     */
    private ItemClickListener onItemClickCallBack;
    private Unbinder unbinder;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    public SelectItemPopupWindow(Context context, String[] items, ItemClickListener onItemClickCallBack) {
        super(context);
        this.onItemClickCallBack = onItemClickCallBack;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_recyclerview, null);
        unbinder = ButterKnife.bind(this, contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.popwindow_anim_style);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A null or empty items array leaves the list with no adapter and nothing shown, but the
        // background is still dimmed.
        if (items != null && items.length > 0) {
            SelectItemAdapter adapter = new SelectItemAdapter(context, items);
            recyclerView.setAdapter(adapter);

        }
        bgAlpha(0.5f);
    }


    /**
     * alpha is the window alpha: 0.5f is half-transparent and 1.0f is opaque. Both calls act on
     * whatever ActivityStack.getTopActivity() returns at that moment.
     */
    private void bgAlpha(float alpha) {
        // Reads the current attributes, changes only alpha and writes them back, so the window's
        // other attributes are kept.
        WindowManager.LayoutParams layoutParams = ActivityStack.getTopActivity().getWindow().getAttributes();
        layoutParams.alpha = alpha;
        ActivityStack.getTopActivity().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        // Overriding dismiss means row taps and any other caller of dismiss restore full opacity
        // after the window hides.
        super.dismiss();
        bgAlpha(1.0f);
    }

    class SelectItemAdapter extends BaseRecyclerAdapter {
        private String[] items;

        public SelectItemAdapter(Context context, String[] items) {
            super(context);
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // Null guard; the constructor only creates the adapter with a non-empty array.
            return items == null ? 0 : items.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ItemHolder itemHolder = CommonUtil.cast(holder);
            itemHolder.itemName.setText(items[position]);
            // The tag is the displayed string; for example, row 1 of {"A","B"} carries "B", so the
            // choice can be read from the row view itself.
            itemHolder.itemView.setTag(items[position]);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(inflater.inflate(R.layout.item_selection_item, parent, false));
        }

        class ItemHolder extends ClickViewHolder {

            @BindView(R.id.selection_name)
            TextView itemName;

            public ItemHolder(View itemView) {
                super(itemView);
                // Uses the outer window's callback, captured at construction.
                setOnItemClickCallBack(SelectItemPopupWindow.this.onItemClickCallBack);
            }

            @Override
            public void onClick(View v) {
                // The parent's click handling runs before the popup closes, so every row tap goes
                // through ClickViewHolder's handling and then dismisses the popup.
                super.onClick(v);
                SelectItemPopupWindow.this.dismiss();
            }
        }
    }
}
